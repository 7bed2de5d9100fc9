/*
 * Tests the stock-option services against the stub QuotationServer. They cover the underlyings
 * list with its cache and observer push, filtering by type group, the contracts for a month and
 * side, and the expiry months. They also cover a contract's quote panel refreshed on a timer until
 * stopped, its five levels and trade details, and its minute and K-line charts with a cache per
 * chart type. The Call interface wraps one service call so that call can run it and wait, and down
 * can repeat it with one address property broken. A failure shows as an empty code. An empty chart
 * reply gives -999, and a rejected request gives the server's error number.
 */
package com.jalvirex.aqf;

import static com.jalvirex.aqf.Await.codes;
import static com.jalvirex.aqf.Await.param;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.jalvirex.aqf.bean.DealDetailsBean;
import com.jalvirex.aqf.bean.KLineBean;
import com.jalvirex.aqf.bean.ListCacheBean;
import com.jalvirex.aqf.bean.NDOContractBean;
import com.jalvirex.aqf.bean.NDOTargetContractTimeBean;
import com.jalvirex.aqf.bean.TimeSharingBean;
import com.jalvirex.aqf.bean.parameter.HandicapDetailsParam;
import com.jalvirex.aqf.bean.parameter.NDOContractDetailChartServiceParam;
import com.jalvirex.aqf.bean.parameter.NDOContractDetailPanKouServiceParam;
import com.jalvirex.aqf.bean.parameter.NDOTargetContractListServiceParam;
import com.jalvirex.aqf.bean.parameter.NDOTargetContractTimeListServiceParam;
import com.jalvirex.aqf.bean.parameter.NDOTargetServiceParam;
import com.jalvirex.aqf.exceptions.ParamterWrongException;
import com.jalvirex.aqf.bean.BasicStockBean;
import com.jalvirex.aqf.services.BasicDetailService;
import com.jalvirex.aqf.services.BasicListService;
import com.jalvirex.aqf.services.NDOContractDealDetailsServiceImp;
import com.jalvirex.aqf.services.NDOContractDetailChartServiceImpl;
import com.jalvirex.aqf.services.NDOContractDetailPanKouServiceImpl;
import com.jalvirex.aqf.services.NDOTargetContractListServiceImpl;
import com.jalvirex.aqf.services.NDOTargetContractTimeListServiceImpl;
import com.jalvirex.aqf.services.NDOTargetListServiceImpl;
import com.jalvirex.aqf.utils.QuotationConfigUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.QuotationServer;

/** J19–J22, J44, J45: stock options on HQ_NDO_URL. */
@RunWith(RobolectricTestRunner.class)
public class OptionsTest extends ServerTest {

    /** A host's call handing its callback to a service. */
    private interface Call {
        /**
         * Receives a fresh result to pass to the service as its callback.
         */
        void run(Await.Result r);
    }

    /** What reached the callback of call, made with the address of urlName at a closed port. */
    private static Await.Result down(String urlName, Call call) throws Exception {
        // Only requests built from urlName now fail. pointAddresses in finally restores every
        // address even when the call throws, so later tests reach the stub again.
        System.setProperty(urlName, "http://127.0.0.1:1/x");
        try {
            return call(call);
        } finally {
            server.pointAddresses();
        }
    }

    /**
     * Hands r to the call and returns r.await(), from which callers read data, code and message.
     */
    private static Await.Result call(Call call) throws Exception {
        Await.Result r = new Await.Result();
        call.run(r);
        return r.await();
    }

    private static Await.Result list(final BasicListService service, final int type) throws Exception {
        return call(new Call() {
            @Override
            public void run(Await.Result r) {
                service.getDataList(type, r);
            }
        });
    }

    /**
     * Detail services get their settings from a setter beforehand, so only the callback is passed
     * here.
     */
    private static Await.Result detail(final BasicDetailService service) throws Exception {
        return call(new Call() {
            @Override
            public void run(Await.Result r) {
                service.getDataList(r);
            }
        });
    }

    @Test
    public void underlyingsAreFetchedCachedAndRefreshed() throws Exception {
        Await.freshListCache();
        // Only the named module gets a timer; its first push is observed at the end of this test.
        final NDOTargetListServiceImpl service = new NDOTargetListServiceImpl(activity(),
                Arrays.asList("NDO_TARGET_QUOTATION_LIST_TYPE"));
        service.setIsCacheData(true);
        ArrayList<ListCacheBean> list = (ArrayList<ListCacheBean>) list(service, 1).data;
        // 按涨跌幅降序; 股票归入 60, ETF 归入 61
        assertEquals("601318 600000 510050", codes(list));
        assertEquals(Arrays.asList(60, 60, 61), Arrays.asList(list.get(0).getType(), list.get(1).getType(), list.get(2).getType()));
        assertEquals("2.301", list.get(2).getCacheCol1());
        // The cache may be written after the callback fires, so the test polls until getDataCache
        // returns all three rows instead of reading it once.
        Await.until(new Await.Condition() {
            @Override
            public boolean met() throws Exception {
                Await.Result cached = new Await.Result();
                service.getDataCache(1, cached);
                return ((List<?>) cached.await().data).size() == 3;
            }
        });

        // The first push carries type 1 and the same three rows as the fetch.
        Await.Observer observer = Await.firstPush(service);
        assertEquals(1, observer.type);
        assertEquals(3, ((List) observer.data).size());
    }

    @Test
    public void underlyingsByParameterFilterTheTypeGroupAndCheckThePage() throws Exception {
        final NDOTargetListServiceImpl service = new NDOTargetListServiceImpl(activity());
        final NDOTargetServiceParam param = param(new NDOTargetServiceParam(), 1, 2, 1, 1, 2);
        param.setType("60");
        // With setType("60") only the two rows grouped under 60 come back, and the ETF under 61 is
        // dropped.
        assertEquals("600000 601318", codes(call(new Call() {
            @Override
            public void run(Await.Result r) {
                service.getDataList(param, r);
            }
        }).data));

        // A page of 0 is rejected before any request; page 1 is restored for the failure loop
        // below.
        param.setCurPage(0);
        try {
            service.getDataList(param, new Await.Result());
            fail();
        } catch (ParamterWrongException expected) {
        }
        param.setCurPage(1);
        // 任一步请求失败都回调 failCallBack
        for (String urlName : new String[]{"HQ_NDO_URL", "HQ_URL_HTTP"}) {
            // Breaking either address alone is enough to fail, so this request needs both the
            // option server and the quotation server.
            Await.Result failed = down(urlName, new Call() {
                @Override
                public void run(Await.Result r) {
                    service.getDataList(param, r);
                }
            });
            assertEquals("", failed.code);
            assertNull(failed.data);
        }
    }

    @Test
    public void contractsOfAnUnderlyingForAMonthAndSide() throws Exception {
        final NDOTargetContractListServiceImpl service = new NDOTargetContractListServiceImpl(activity());
        try {
            // Without a contract-list param, the service throws instead of sending a request.
            service.getDataList(1, new Await.Result());
            fail();
        } catch (ParamterWrongException expected) {
        }
        NDOTargetContractListServiceParam param = new NDOTargetContractListServiceParam();
        param.setStockCode("510050");
        param.setMarket("SH");
        param.setDeadlineMonth("201612");
        param.setIspc("C");
        // Month 201612 and side C select call contracts, whose codes carry C1612.
        service.setNDOTargetContractTimeListParam(param);
        List<?> list = (List<?>) list(service, 1).data;
        assertEquals(2, list.size());
        assertEquals("510050C1612M02250", ((BasicStockBean) list.get(0)).getCode());
        NDOContractBean second = (NDOContractBean) list.get(1);
        assertEquals("50ETF购12月2300", second.getName());
        assertEquals("2.3", second.getExecutePrice());
        assertEquals("0.0301", second.getCurrentPrice());
        assertEquals("0.0013", second.getChangeAmount());
        // The numbers agree with one another: 0.0301 - 0.0013 = 0.0288, and 0.0013 / 0.0288 ≈ 4.51
        // percent.
        assertEquals("4.51", second.getChangeRatio());

        Await.Result failed = down("HQ_NDO_URL", new Call() {
            @Override
            public void run(Await.Result r) {
                // refreshData gets no param, so it reuses the stored one; only the option address
                // is broken.
                service.refreshData(1, r);
            }
        });
        assertEquals("", failed.code);
        assertTrue(failed.message.length() > 0);
    }

    @Test
    public void expiryMonthsOfAnUnderlying() throws Exception {
        NDOTargetContractTimeListServiceImpl service = new NDOTargetContractTimeListServiceImpl(activity());
        try {
            // A null param is rejected at the setter rather than at fetch time.
            service.setNDOTargetContractTimeListParam(null);
            fail();
        } catch (ParamterWrongException expected) {
        }
        NDOTargetContractTimeListServiceParam param = new NDOTargetContractTimeListServiceParam();
        param.setStockCode("510050");
        param.setMarket("SH");
        service.setNDOTargetContractTimeListParam(param);
        List<NDOTargetContractTimeBean> months = (List<NDOTargetContractTimeBean>) list(service, 1).data;
        assertEquals(2, months.size());
        assertEquals("201612", months.get(0).getMonth());
        // getDay gives 13 for the first month, the same value as getSurplus on the contract panel
        // below.
        assertEquals("13", months.get(0).getDay());
        assertEquals("201701", months.get(1).getMonth());
    }

    @Test
    public void contractQuotePanelIsRefreshedUntilStopped() throws Exception {
        final NDOContractDetailPanKouServiceImpl service = new NDOContractDetailPanKouServiceImpl(activity());
        NDOContractDetailPanKouServiceParam param = new NDOContractDetailPanKouServiceParam();
        param.setSecurityID("10000602");
        service.setNDOContractDetailPanKouParam(param);
        NDOContractBean bean = (NDOContractBean) ((List<?>) list(service, 1).data).get(0);
        assertEquals("510050C1612M02300", bean.getCode());
        // The panel list holds one contract for the security ID, parsed with type -3 and the
        // previous close 0.0288.
        assertEquals(-3, bean.getType());
        assertEquals("0.0288", bean.getClose());
        assertEquals("20161228", bean.getExpire());
        assertEquals("210500", bean.getPosition());
        assertEquals("13", bean.getSurplus());

        int interval = QuotationConfigUtils.sPriceRefreshInterval;
        // The static refresh interval is shrunk to 50 so a timed refresh fires during the test. It
        // is restored in finally because the field is shared by every test.
        QuotationConfigUtils.sPriceRefreshInterval = 50;
        Await.Observer observer = new Await.Observer();
        service.registDataObserver(observer);
        try {
            // onResume starts the timed refresh, whose pushes carry type 0. onStop in finally
            // stops it even when await fails.
            service.onResume();
            observer.await();
            assertEquals(0, observer.type);
        } finally {
            service.onStop();
            QuotationConfigUtils.sPriceRefreshInterval = interval;
        }
        // After onStop, two idle spells with the count read between them must see no new calls.
        // The first spell lets any push already under way arrive.
        Await.idle(300);
        int calls = observer.calls;
        Await.idle(300);
        assertEquals(calls, observer.calls);

        Await.Result failed = down("HQ_NDO_URL", new Call() {
            @Override
            public void run(Await.Result r) {
                service.getDataList(r);
            }
        });
        assertEquals("", failed.code);
    }

    @Test
    public void fiveLevelsAndTradesOfAContract() throws Exception {
        final NDOContractDealDetailsServiceImp service = new NDOContractDealDetailsServiceImp(activity());
        HandicapDetailsParam param = new HandicapDetailsParam();
        param.setServiceType(NDOContractDealDetailsServiceImp.GET_DEAL_FIVE);
        param.setStockCode("10000602");
        service.setDetailParam(param);
        DealDetailsBean five = (DealDetailsBean) detail(service).data;
        // 卖五到卖一, 买一到买五
        assertEquals(Arrays.asList(0.0305, 0.0304, 0.0303, 0.0302, 0.0301, 0.03, 0.0299, 0.0298, 0.0297, 0.0296),
                five.getDealPriceList());
        // Index 0 is the highest ask, 0.0305, with amount 240.
        assertEquals(240.0, five.getDealAmountList().get(0), 0);
        // 买一 0.03 的量
        assertEquals(120.0, five.getDealAmountList().get(5), 0);
        // The previous price equals the 0.0288 close the panel gave for this contract.
        assertEquals(0.0288, five.getYesterdayPrice(), 0);

        param.setServiceType(NDOContractDealDetailsServiceImp.GET_DEAL_DETAILS);
        DealDetailsBean trades = (DealDetailsBean) detail(service).data;
        assertEquals(Arrays.asList("093012", "093540", "100215", "104803"), trades.getDealTimeList());
        assertEquals(Arrays.asList(20L, 35L, 12L, 48L), trades.getDealHandAmountList());
        assertEquals(Arrays.asList(1, 1, 2, 1), trades.getDealMarkList());
        assertEquals(0.0288, trades.getYesterdayPrice(), 0);

        // 无五档的合约: 成功回调 null; 无成交的合约: 空列表
        param.setStockCode("10000601");
        assertTrue(((DealDetailsBean) detail(service).data).getDealTimeList().isEmpty());
        param.setServiceType(NDOContractDealDetailsServiceImp.GET_DEAL_FIVE);
        Await.Result none = detail(service);
        assertNull(none.data);
        // Success without data leaves the code null, unlike the empty code of a failure.
        assertEquals(null, none.code);

        Await.Result failed = down("HQ_NDO_URL", new Call() {
            @Override
            public void run(Await.Result r) {
                service.getDataList(r);
            }
        });
        assertEquals("", failed.code);
    }

    @Test
    public void contractChartsAreParsedAndCachedPerType() throws Exception {
        NDOContractDetailChartServiceImpl service = new NDOContractDetailChartServiceImpl(activity());
        NDOContractDetailChartServiceParam param = new NDOContractDetailChartServiceParam();
        param.setSecurityID("10000602");
        param.setServiceType(NDOContractDetailChartServiceImpl.NOW_TIME_SHARINGPLAN);
        service.setDetailParam(param);
        TimeSharingBean minutes = (TimeSharingBean) detail(service).data;
        assertEquals(6, minutes.getPrices().size());
        assertEquals("0.0288", minutes.getYesterday());
        assertEquals("9:30", minutes.getBottomScale().get(0));
        // The minute chart is stored under its own type, and assertSame shows it is the very bean
        // delivered.
        assertSame(minutes, service.getCachList(NDOContractDetailChartServiceImpl.NOW_TIME_SHARINGPLAN));

        param.setServiceType(NDOContractDetailChartServiceImpl.DAY_K_LINE);
        // A count of 5 gives five daily bars. The week and month charts below keep this count and
        // get three and two bars.
        param.setCount("5");
        KLineBean days = (KLineBean) detail(service).data;
        assertEquals(Arrays.asList("20161205", "20161206", "20161207", "20161208", "20161209"), days.getDates());
        assertEquals("0", days.getSame());
        // The last daily bar closes at 0.0288, the same price as the panel's previous close.
        assertEquals(0.0288f, days.getCandleLineDataList().get(4).getClosePrice(), 0);
        param.setServiceType(NDOContractDetailChartServiceImpl.WEEK_K_LINE);
        assertEquals(Arrays.asList("20161125", "20161202", "20161209"), ((KLineBean) detail(service).data).getDates());
        param.setServiceType(NDOContractDetailChartServiceImpl.MONTH_K_LINE);
        KLineBean months = (KLineBean) detail(service).data;
        assertEquals(Arrays.asList("20161130", "20161209"), months.getDates());
        assertEquals(0.0288f, months.getCandleLineDataList().get(1).getClosePrice(), 0);
        assertSame(months, service.getCachList(NDOContractDetailChartServiceImpl.MONTH_K_LINE));
    }

    @Test
    public void contractChartsReportEmptyAndRejectedReplies() throws Exception {
        NDOContractDetailChartServiceImpl service = new NDOContractDetailChartServiceImpl(activity());
        NDOContractDetailChartServiceParam param = new NDOContractDetailChartServiceParam();
        param.setSecurityID("10000601");
        param.setServiceType(NDOContractDetailChartServiceImpl.NOW_TIME_SHARINGPLAN);
        service.setDetailParam(param);
        // 10000601 has no minute data. The reply has code -999 and a message, and nothing is
        // cached for that type.
        Await.Result r = detail(service);
        assertEquals("-999", r.code);
        assertEquals("暂时无分时数据！", r.message);
        assertNull(service.getCachList(NDOContractDetailChartServiceImpl.NOW_TIME_SHARINGPLAN));

        param.setServiceType(NDOContractDetailChartServiceImpl.DAY_K_LINE);
        assertEquals("-999", detail(service).code);
        // 服务器拒绝的请求(条数非数字)以其错误号回调
        param.setSecurityID("10000602");
        // A count that is not a number reaches the stub, and the result code is NOT_SUPPORTED as
        // text. No day K-line bean is cached.
        param.setCount("many");
        r = detail(service);
        assertEquals(String.valueOf(QuotationServer.NOT_SUPPORTED), r.code);
        assertNull(service.getCachList(NDOContractDetailChartServiceImpl.DAY_K_LINE));
    }
}
