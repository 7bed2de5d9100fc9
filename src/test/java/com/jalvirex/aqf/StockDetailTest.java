/*
 * Tests the single-stock detail services against the test server: the quote panel, trades and five
 * levels, the DBF time and the quote status. setUp reloads the settings and builds a fresh host
 * activity before each test. panKou() and handicap() build the request parameters. Each test
 * passes an Await.Result as the callback, waits on it, and then checks data, code, message or the
 * number of calls. Tests that point HQ_URL_HTTP at loopback port 1 restore the server address in
 * finally, so later requests reach the server.
 */
package com.jalvirex.aqf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Intent;

import com.android.thinkive.framework.compatible.TKFragmentActivity;
import com.jalvirex.aqf.bean.DBFTimeBean;
import com.jalvirex.aqf.bean.DealDetailsBean;
import com.jalvirex.aqf.bean.ProfileBean;
import com.jalvirex.aqf.bean.QuntationStateBean;
import com.jalvirex.aqf.bean.StockDetailPanKouBean;
import com.jalvirex.aqf.bean.parameter.HandicapDetailsParam;
import com.jalvirex.aqf.bean.parameter.StockDetailPanKouServiceParam;
import com.jalvirex.aqf.exceptions.ParamterWrongException;
import com.jalvirex.aqf.services.DBFTimeServiceImpl;
import com.jalvirex.aqf.services.DealDetailsServiceImp;
import com.jalvirex.aqf.services.QuntationStateService;
import com.jalvirex.aqf.services.StockPanKouServiceImpl;
import com.jalvirex.aqf.utils.QuotationConfigUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;


/** One stock's detail: J8 detail parameter, J24 quote status, J25 DBF time, J36 quote panel, J37 five levels and deals. */
@RunWith(RobolectricTestRunner.class)
public class StockDetailTest extends ServerTest {

    private TKFragmentActivity activity;

    @Before
    public void setUp() {
        QuotationConfigUtils.loadQuotationConfig(RuntimeEnvironment.getApplication());
        activity = activity();
    }

    /**
     * The varargs field ids are copied into a mutable ArrayList that becomes the parameter's field
     * list.
     */
    private static StockDetailPanKouServiceParam panKou(String code, String market, Integer... fields) {
        StockDetailPanKouServiceParam p = new StockDetailPanKouServiceParam();
        p.setStockCode(code);
        p.setStockMarket(market);
        p.setFieldList(new ArrayList<Integer>(Arrays.asList(fields)));
        return p;
    }

    private static HandicapDetailsParam handicap(int serviceType, String code, String market) {
        HandicapDetailsParam p = new HandicapDetailsParam();
        p.setServiceType(serviceType);
        p.setStockCode(code);
        p.setMarket(market);
        return p;
    }

    @Test
    public void detailParamIsKeptAndEmptyOrNullRejected() {
        StockPanKouServiceImpl service = new StockPanKouServiceImpl(activity);
        StockDetailPanKouServiceParam p = panKou("600000", "SH");
        service.setDetailParam(p);
        // The parameter is kept by reference, not copied.
        assertTrue(service.getDetailParam() == p);
        for (StockDetailPanKouServiceParam bad : Arrays.asList(panKou("", "SH"), panKou("600000", null))) {
            try {
                service.setDetailParam(bad);
                fail();
            } catch (ParamterWrongException expected) {
                // 空代码、空市场都被拒绝
            }
        }
        try {
            service.setDetailParam(null);
            fail();
        } catch (ParamterWrongException expected) {
            // After the null attempt getDetailParam returns null, so the p set earlier is no
            // longer kept.
            assertNull(service.getDetailParam());
        }
    }

    @Test
    @SuppressWarnings("unchecked")
    public void quotePanelOfAnAShareOnResumeAndOfAnHKStock() throws Exception {
        StockPanKouServiceImpl service = new StockPanKouServiceImpl(activity);
        service.setDetailParam(panKou("600000", "SH", 12, 2));
        // firstPush takes the panel's first push to observers, with type 0.
        Await.Observer observer = Await.firstPush(service);
        StockDetailPanKouBean a = ((List<StockDetailPanKouBean>) observer.data).get(0);
        assertEquals(0, observer.type);
        assertEquals("浦发银行", a.getName());
        assertEquals(9, a.getType());
        // Data is keyed by the requested field id as a string: "12" gives 16.2 and "2" gives
        // 16.52.
        assertEquals("16.2", a.getDataMap().get("12"));
        assertEquals("16.52", a.getDataMap().get("2"));
        // 盘口和公司简介可放进启动界面的 Intent（不带文件描述符标志）
        assertFalse(new Intent().putExtra("panKou", a).putExtra("profile", new ProfileBean()).hasFileDescriptors());

        // Switching the parameter on the same service and calling getDataList fetches the HK
        // stock, whose type is -2.
        service.setDetailParam(panKou("00700", "HK", 12));
        Await.Result r = new Await.Result();
        service.getDataList(r);
        StockDetailPanKouBean hk = ((List<StockDetailPanKouBean>) r.await().data).get(0);
        assertEquals("腾讯控股", hk.getName());
        assertEquals(-2, hk.getType());
        assertEquals("188.6", hk.getDataMap().get("12"));
    }

    @Test
    public void quotePanelForwardsAFailedRequest() throws Exception {
        StockPanKouServiceImpl service = new StockPanKouServiceImpl(activity);
        service.setDetailParam(panKou("600000", "SH", 12));
        System.setProperty("HQ_URL_HTTP", "http://127.0.0.1:1/x");
        Await.Result r = new Await.Result();
        try {
            service.getDataList(r);
            r.await();
        } finally {
            server.pointAddresses();
        }
        assertNull(r.data);
        // A failed request reports an empty code with a non-empty message and null data.
        assertEquals("", r.code);
        assertTrue(r.message.length() > 0);
    }

    @Test
    public void fiveLevelsWithYesterdaysClose() throws Exception {
        Await.Result r = new Await.Result();
        new DealDetailsServiceImp(activity).getDataList(handicap(DealDetailsServiceImp.GET_DEAL_FIVE, "600000", "SH"), r);
        DealDetailsBean bean = (DealDetailsBean) r.await().data;
        // Ten levels: five prices falling from 16.51, then five rising from 16.52, with the
        // amounts in the same order.
        assertEquals(Arrays.asList(16.51, 16.5, 16.49, 16.48, 16.47, 16.52, 16.53, 16.54, 16.55, 16.56), bean.getDealPriceList());
        assertEquals(Arrays.asList(320.0, 1250.0, 860.0, 415.0, 2030.0, 150.0, 940.0, 705.0, 1320.0, 610.0), bean.getDealAmountList());
        assertEquals(16.2, bean.getYesterdayPrice(), 0);
    }

    @Test
    public void quantitativeDealDetailsArePaddedToTen() throws Exception {
        DealDetailsServiceImp service = new DealDetailsServiceImp(activity);
        Await.Result r = new Await.Result();
        service.getDataList(handicap(DealDetailsServiceImp.GET_QUANTITATIVE_DEAL_DETAILS, "000001", "SZ"), r);
        DealDetailsBean few = (DealDetailsBean) r.await().data;
        // Three trades are padded at the front with seven "-1" times up to ten, and the newest
        // trade is last, so index 9 is the 14:59:58 trade.
        assertEquals(Arrays.asList("-1", "-1", "-1", "-1", "-1", "-1", "-1", "09:30:01", "11:02:37", "14:59:58"), few.getDealTimeList());
        assertEquals(9.31, few.getDealPriceList().get(9), 0);
        assertEquals(620L, (long) few.getDealHandAmountList().get(9));
        assertEquals(9.2, few.getYesterdayPrice(), 0);
        // isHave is true for this padded reply and false for the full eleven-trade reply below.
        assertTrue(few.isHave());

        // 11笔成交只取最后10笔，不补齐
        r = new Await.Result();
        service.getDataList(handicap(DealDetailsServiceImp.GET_QUANTITATIVE_DEAL_DETAILS, "00700", "HK"), r);
        DealDetailsBean full = (DealDetailsBean) r.await().data;
        assertEquals(10, full.getDealTimeList().size());
        // The oldest of the eleven trades is dropped, so the list starts at the second trade,
        // 09:45:12.
        assertEquals("09:45:12", full.getDealTimeList().get(0));
        assertEquals(188.6, full.getYesterdayPrice(), 0);
        assertTrue(!full.isHave());
    }

    @Test
    public void incrementalDealDetailsKeepTheFractionalPreviousClose() throws Exception {
        Await.Result r = new Await.Result();
        new DealDetailsServiceImp(activity).getDataList(handicap(DealDetailsServiceImp.GET_INCREMENTALDEAL_DETAILS, "600000", "SH"), r);
        DealDetailsBean bean = (DealDetailsBean) r.await().data;
        assertEquals(Arrays.asList("09:30:03", "10:15:42", "13:48:20", "14:56:59"), bean.getDealTimeList());
        // One mark per trade, in the same order as the times.
        assertEquals(Arrays.asList(1, 1, 2, 2), bean.getDealMarkList());
        assertEquals(16.2, bean.getYesterdayPrice(), 0);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void stockDetailsOfAnAShareAndAnHKStockAndTheTimerReplay() throws Exception {
        DealDetailsServiceImp service = new DealDetailsServiceImp(activity);
        Await.Result r = new Await.Result();
        service.getDataList(handicap(DealDetailsServiceImp.GET_STOCK_DETAILS, "00700", "HK"), r);
        DealDetailsBean hk = ((List<DealDetailsBean>) r.await().data).get(0);
        assertEquals("9000000", hk.getInside());
        assertEquals("9500000", hk.getOutside());

        // 定时器重放最后一次参数，通知类型为服务类型
        service.getDataList(handicap(DealDetailsServiceImp.GET_STOCK_DETAILS, "600000", "SH"), new Await.Result());
        Await.Observer observer = Await.firstPush(service);
        DealDetailsBean a = ((List<DealDetailsBean>) observer.data).get(0);
        assertEquals(DealDetailsServiceImp.GET_STOCK_DETAILS, observer.type);
        assertEquals("35.5", a.getWb());
        assertEquals("1200", a.getWc());
        assertEquals("15000000", a.getInside());
        assertEquals("17500000", a.getOutside());
    }

    @Test
    public void dealDetailErrorsAsTheCodeHandlesThem() throws Exception {
        DealDetailsServiceImp service = new DealDetailsServiceImp(activity);
        // 定量明细出错时回调成功，14行-1
        Await.Result r = new Await.Result();
        service.getDataList(handicap(DealDetailsServiceImp.GET_QUANTITATIVE_DEAL_DETAILS, "000002", "SZ"), r);
        DealDetailsBean filler = (DealDetailsBean) r.await().data;
        // A failed quantitative request still succeeds. It returns 14 rows of "-1" and a previous
        // close of -1.0, not ten rows.
        assertEquals(14, filler.getDealTimeList().size());
        assertEquals("-1", filler.getDealTimeList().get(13));
        assertEquals(-1.0, filler.getYesterdayPrice(), 0);

        r = new Await.Result();
        service.getDataList(handicap(DealDetailsServiceImp.GET_INCREMENTALDEAL_DETAILS, "000002", "SZ"), r);
        r.await();
        // The incremental request reports the same failure through the callback with code "-1" and
        // null data.
        assertNull(r.data);
        assertEquals("-1", r.code);

        r = new Await.Result();
        service.getDataList(null, r);
        // A null parameter produces no callback at all, so the test waits 300 ms and counts the
        // calls.
        Await.idle(300);
        assertEquals(0, r.calls);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void dbfTimeAndMarginFlagOfAnAShareAndAnHKStock() throws Exception {
        DBFTimeServiceImpl service = new DBFTimeServiceImpl(activity);
        String[][] stocks = {{"SH", "600000", "1"}, {"HK", "00700", "0"}};
        for (String[] s : stocks) {
            // The same service is reused; setMaket and setCode replace the stock before each call.
            service.setMaket(s[0]);
            service.setCode(s[1]);
            Await.Result r = new Await.Result();
            service.getDataList(0, r);
            DBFTimeBean bean = ((List<DBFTimeBean>) r.await().data).get(0);
            assertEquals("20161215", bean.getDBFTime());
            // The margin flag is 1 for 600000 on SH and 0 for 00700 on HK, while both share the
            // DBF date 20161215.
            assertEquals(Integer.parseInt(s[2]), bean.getMarginTradMarkType());
        }
    }

    @Test
    @SuppressWarnings("unchecked")
    public void quotationStatus() throws Exception {
        Await.Result r = new Await.Result();
        new QuntationStateService(activity).getQutationTime(r);
        List<QuntationStateBean> list = (List<QuntationStateBean>) r.await().data;
        assertEquals(1, list.size());
        QuntationStateBean state = list.get(0);
        // The stock count equals the number of securities the server holds.
        assertEquals(server.getData().securities.size(), state.getStockAmount());
        assertEquals("15:59:58", state.getQuntationTime());
        assertEquals("20161215", state.getLlDBFTime());
        assertEquals("20161215", state.getLlGGTTime());
        // The server time starts with today's date as yyyyMMdd.
        assertTrue(state.getLlHQServerTime().startsWith(new SimpleDateFormat("yyyyMMdd").format(new Date())));
    }
}
