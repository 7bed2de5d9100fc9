/*
 * Checks the futures list services against the test quotation server. FuturesListServiceImpl
 * fetches each exchange's list either by a module constant or through a FuturesServiceParam. When
 * caching is on, it also writes the rows to the list cache, and its timer pushes each configured
 * module once. QQQHListServiceImpl returns the latest-price list as QQQHBean rows. Results arrive
 * through Await.Result, whose await() blocks until a success or fail callback has filled data,
 * code or message. Bad parameters throw ParamterWrongException at the call, while server refusals
 * and unreachable addresses come back through the fail callback.
 */
package com.jalvirex.aqf;

import static com.jalvirex.aqf.Await.codes;
import static com.jalvirex.aqf.Await.param;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.android.thinkive.framework.compatible.Parameter;
import com.jalvirex.aqf.bean.ListCacheBean;
import com.jalvirex.aqf.bean.QQQHBean;
import com.jalvirex.aqf.bean.parameter.FuturesServiceParam;
import com.jalvirex.aqf.exceptions.ParamterWrongException;
import com.jalvirex.aqf.services.FuturesListServiceImpl;
import com.jalvirex.aqf.services.QQQHListServiceImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import stubserver.QuotationServer;

/** J16 the stock-index-futures lists, J23 the futures/options latest-price list. */
@RunWith(RobolectricTestRunner.class)
public class FuturesListTest extends ServerTest {

    @Test
    public void futuresListsAreFetchedCachedAndRefreshedPerExchange() throws Exception {
        // Two module constants are passed, so the timer later pushes once for each of them, which
        // is the 2 handed to firstPushes below.
        FuturesListServiceImpl service = new FuturesListServiceImpl(activity(),
                Arrays.asList("STOCK_INDEX_FUTURES_ZJS", "STOCK_INDEX_FUTURES_ZZ"), 0);
        // With caching on, the fetched rows are also stored in the list cache, which is what lets
        // getDataCache below return the same codes.
        service.setIsCacheData(true);
        // The cache is reset before the fetch, so the cache comparison below can only match rows
        // stored by this test.
        Await.freshListCache();
        Await.Result r = new Await.Result();
        service.getDataList(FuturesListServiceImpl.STOCK_INDEX_FUTURES_ZJS, r);
        List<ListCacheBean> list = (List<ListCacheBean>) r.await().data;
        assertEquals("IF1612 IH1612 IC1612 T1703 IO1612-C-3500", codes(list));
        ListCacheBean first = list.get(0);
        assertEquals("沪深300股指1612", first.getName());
        assertEquals("SPIF", first.getMarket());
        assertEquals(1, first.getType());
        assertEquals(3478.2, Double.parseDouble(first.getCacheCol1()), 1e-9);
        // The cached columns are strings and are parsed before comparing. With IF1612's previous
        // settlement of 3510 from the detail tests, 3478.2 − 3510 = −31.8, and −31.8 / 3510 =
        // −0.906%, which rounds to −0.91.
        assertEquals(-31.8, Double.parseDouble(first.getCacheCol2()), 1e-9);
        assertEquals(-0.91, Double.parseDouble(first.getCacheCol3()), 1e-9);

        Await.Result cached = new Await.Result();
        service.getDataCache(FuturesListServiceImpl.STOCK_INDEX_FUTURES_ZJS, cached);
        assertEquals(codes(list), codes(cached.await().data));

        // 定时器首次执行时每个模块各拉一次数据并通知观察者
        Await.Observer observer = Await.firstPushes(service, 2);
        // firstPushes keys each push's data by module type; the ZZ list is only seen here, because
        // it was never requested directly.
        assertEquals("SR705 CF705 TA705", codes(observer.byType.get(FuturesListServiceImpl.STOCK_INDEX_FUTURES_ZZ)));
        assertEquals(5, ((List<?>) observer.byType.get(FuturesListServiceImpl.STOCK_INDEX_FUTURES_ZJS)).size());
    }

    @Test
    public void theParameterFormSendsItsOwnTypeSortAndPageAndRejectsBadValues() throws Exception {
        FuturesListServiceImpl service = new FuturesListServiceImpl(activity());
        FuturesServiceParam param = param(new FuturesServiceParam(), FuturesListServiceImpl.STOCK_INDEX_FUTURES_ZJS, 9,
                FuturesListServiceImpl.SORT_UP, 1, 2);
        // Overriding the type after the helper shows the request uses the parameter's own type:
        // the rows come from the SH list and carry type 2, not the ZJS type 1 seen above.
        param.setType(FuturesListServiceImpl.STOCK_INDEX_FUTURES_SH);
        Await.Result r = new Await.Result();
        service.getDataList(param, r);
        assertEquals("au1706 rb1705", codes(r.await().data));
        assertEquals(2, ((List<ListCacheBean>) r.data).get(0).getType());

        // A page size of 0 is refused by a synchronous ParamterWrongException, so no callback
        // reaches r.
        param.setRowOfPage(0);
        try {
            service.getDataList(param, r);
            fail();
        } catch (ParamterWrongException expected) {
        }
        try {
            service.getDataCache(new FuturesServiceParam(), r);
            fail();
        } catch (ParamterWrongException expected) {
        }
        try {
            // On this service, refreshData also throws instead of reporting through the callback.
            service.refreshData(r);
            fail();
        } catch (ParamterWrongException expected) {
        }
    }

    @Test
    public void latestPriceListMapsTheFieldsItAsksFor() throws Exception {
        Parameter param = new Parameter();
        param.addParameter("type", "3");
        param.addParameter("sort", "24");
        param.addParameter("order", "1");
        Await.Result r = new Await.Result();
        new QQQHListServiceImpl(activity()).getQQQHList(param, r);
        List<QQQHBean> list = (List<QQQHBean>) r.await().data;
        assertEquals(3, list.size());
        QQQHBean first = list.get(0);
        assertEquals("m1705-C-2800", first.getId());
        assertEquals("商品期权", first.getMtype());
        assertEquals(158.5, first.getNow(), 1e-9);
        assertEquals(-17.5, first.getChangeValue(), 1e-9);
        // The ratio is a percentage of the previous price, already rounded: −17.5 / (158.5 + 17.5)
        // = −17.5 / 176 = −9.94%.
        assertEquals(-9.94, first.getChangeRatio(), 1e-9);
        assertEquals("i1705", list.get(2).getId());
    }

    @Test
    public void serverErrorsReachFailCallBack() throws Exception {
        // 服务端拒绝的请求(页码不是数字)：错误号原样转给 failCallBack
        Parameter param = new Parameter();
        param.addParameter("curPage", "x");
        Await.Result r = new Await.Result();
        new QQQHListServiceImpl(activity()).getQQQHList(param, r);
        assertNull(r.await().data);
        // The refusal's error number travels as a string in code, while data stays null.
        assertEquals(String.valueOf(QuotationServer.NOT_SUPPORTED), r.code);

        // Redirecting BOND_FUTURES_URL makes the DL request fail while connecting; the failure
        // must still reach the callback with a message.
        System.setProperty("BOND_FUTURES_URL", "http://127.0.0.1:1/x");
        try {
            Await.Result down = new Await.Result();
            new FuturesListServiceImpl(activity()).getDataList(FuturesListServiceImpl.STOCK_INDEX_FUTURES_DL, down);
            assertNull(down.await().data);
            assertNotNull(down.message);
        } finally {
            // Restoring the addresses in finally keeps a failed assertion from leaving the
            // redirected URL in place for later tests.
            server.pointAddresses();
        }
    }
}
