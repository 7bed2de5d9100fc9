/*
 * Drives NewStockListServiceImpl against the stub server from ServerTest. The quotation list of
 * new stocks is re-sorted locally and cached, and each calendar list type, the detail, the
 * prospectus titles and the counts are parsed. Bad parameters throw. A service built with module
 * names makes one first fetch per module outside trading hours. Unreachable addresses end in the
 * fail callback with an empty code and a message. Requests go through Await.Result, whose await
 * gives back what the callback delivered.
 */
package com.jalvirex.aqf;

import static com.jalvirex.aqf.Await.codes;
import static com.jalvirex.aqf.Await.param;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;


import com.jalvirex.aqf.bean.InfoBean;
import com.jalvirex.aqf.bean.ListCacheBean;
import com.jalvirex.aqf.bean.NewStockCalendarBean;
import com.jalvirex.aqf.bean.NewStockCalendarCountBean;
import com.jalvirex.aqf.bean.parameter.NewStockCalendarParam;
import com.jalvirex.aqf.bean.parameter.NewStockServiceParam;
import com.jalvirex.aqf.exceptions.ParamterWrongException;
import com.jalvirex.aqf.services.NewStockListServiceImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;


/** J17 the new-stock quotation list, J18 the new-stock calendar, detail, prospectus titles and counts. */
@RunWith(RobolectricTestRunner.class)
public class NewStockListTest extends ServerTest {

    /**
     * A new service per test, on activity(), so the param and cache flag one test sets never reach
     * another.
     */
    private static NewStockListServiceImpl service() {
        return new NewStockListServiceImpl(activity());
    }

    /**
     * Runs getDataList for one type and returns the callback's data, which is null when the fail
     * path fires, as serverErrorsReachFailCallBack shows.
     */
    private static Object fetch(NewStockListServiceImpl service, int type) throws Exception {
        Await.Result r = new Await.Result();
        service.getDataList(type, r);
        return r.await().data;
    }

    @Test
    public void quotationListRatesNowAgainstTheBasePriceAndSortsByItLocally() throws Exception {
        NewStockListServiceImpl service = service();
        // With caching on, the fetched rows are stored, so the getDataCache call below returns the
        // same codes in the same order.
        service.setIsCacheData(true);
        Await.freshListCache();
        List<ListCacheBean> list = (List<ListCacheBean>) fetch(service, NewStockListServiceImpl.NEW_STOCK_QUOTATION_LIST_TYPE);
        // 服务端按日涨幅排序，本地按 (现价-首开价)/首开价 重排
        assertEquals("603877 603777 300555 002840", codes(list));
        // Column 3 holds the local rate as text. 2.5 means the current price is 3.5 times the base
        // price, for example a base of 10 and a price of 35: (35 - 10) / 10 = 2.5.
        assertEquals(2.5, Double.parseDouble(list.get(0).getCacheCol3()), 1e-9);
        assertEquals("SH", list.get(0).getMarket());
        Await.Result cached = new Await.Result();
        service.getDataCache(NewStockListServiceImpl.NEW_STOCK_QUOTATION_LIST_TYPE, cached);
        assertEquals(codes(list), codes(cached.await().data));

        // 按现价排序时保持服务端顺序
        NewStockServiceParam param = param(new NewStockServiceParam(), NewStockListServiceImpl.NEW_STOCK_QUOTATION_LIST_TYPE, 2,
                NewStockListServiceImpl.SORT_UP, 1, 3);
        Await.Result r = new Await.Result();
        // This reply holds three rows.
        service.getDataList(param, r);
        list = (List<ListCacheBean>) r.await().data;
        assertEquals("002840 603777 300555", codes(list));
        // The rate is still computed per row when the list is not re-sorted by it: for 002840, (22
        // - 15) / 15 ≈ 0.4667.
        assertEquals((22.0 - 15.0) / 15.0, Double.parseDouble(list.get(0).getCacheCol3()), 1e-9);
    }

    @Test
    public void calendarListsDetailTitlesAndCounts() throws Exception {
        NewStockListServiceImpl service = service();
        // Each calendar type is checked by the codes the stub returns for it; the counts fetched
        // at the end agree with these sizes.
        assertEquals("603228", codes(fetch(service, NewStockListServiceImpl.NEW_STOCK_CALENDAR_SUBSCRIBE_LIST_TYPE)));
        assertEquals("300556", codes(fetch(service, NewStockListServiceImpl.NEW_STOCK_CALENDAR_APPEAR_LIST_TYPE)));
        assertEquals("300557 002841", codes(fetch(service, NewStockListServiceImpl.NEW_STOCK_CALENDAR_COMING_LIST_TYPE)));
        assertEquals("603035 002839", codes(fetch(service, NewStockListServiceImpl.NEW_STOCK_CALENDAR_UNLISTED_LIST_TYPE)));
        assertEquals("603035", codes(fetch(service, NewStockListServiceImpl.NEW_STOCK_CALENDAR_REFUNDMENT_LIST_TYPE)));

        // The detail and prospectus-title types take code and market from this param. Without it,
        // the detail request throws NullPointerException, as badParametersAreRejected shows.
        NewStockCalendarParam param = new NewStockCalendarParam();
        param.setCode("603228");
        param.setMarket("SH");
        service.setParam(param);
        List<NewStockCalendarBean> detail = (List<NewStockCalendarBean>) fetch(service, NewStockListServiceImpl.NEW_STOCK_CALENDAR_DETAIL_LIST_TYPE);
        assertEquals(1, detail.size());
        assertEquals("景旺电子", detail.get(0).getName());
        // The subscribe date is compared with today's date in yyyy-MM-dd form, so the stub must
        // answer with the current day.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), detail.get(0).getSubscribeDate());
        assertEquals("电子元件", detail.get(0).getBusinessMajor());
        List<?> titles = (List<?>) fetch(service, NewStockListServiceImpl.NEW_STOCK_CALENDAR_DETAIL_SPECIFICATION_TYPE);
        assertEquals(2, titles.size());
        assertEquals("景旺电子首次公开发行股票招股说明书", ((InfoBean) titles.get(0)).getTitle());

        NewStockCalendarCountBean counts = ((List<NewStockCalendarCountBean>) fetch(service,
                NewStockListServiceImpl.NEW_STOCK_CALENDAR_COUNT_TYPE)).get(0);
        // The counts equal sizes seen above: 1 refundment row, 2 unlisted rows, 1 subscribe row
        // and 4 quotation-list rows.
        assertEquals(1, counts.getTotalRefundment());
        assertEquals(1, counts.getTotalList());
        assertEquals(2, counts.getTotalNoList());
        assertEquals(1, counts.getTotalIssueList());
        assertEquals(4, counts.getTotalSubNewStockList());
    }

    @Test
    public void badParametersAreRejected() {
        NewStockListServiceImpl service = service();
        Await.Result r = new Await.Result();
        // The -1 sits where the other test passes SORT_UP, and getDataList throws
        // ParamterWrongException for it.
        NewStockServiceParam param = param(new NewStockServiceParam(), NewStockListServiceImpl.NEW_STOCK_QUOTATION_LIST_TYPE, 1, -1, 1, 20);
        try {
            service.getDataList(param, r);
            fail();
        } catch (ParamterWrongException expected) {
        }
        // A current page of 0 is rejected by getDataCache as well.
        param.setCurPage(0);
        try {
            service.getDataCache(param, r);
            fail();
        } catch (ParamterWrongException expected) {
        }
        // refreshData also throws on this service, whose only requests so far were rejected.
        try {
            service.refreshData(r);
            fail();
        } catch (ParamterWrongException expected) {
        }
        // 详情需先 setParam
        try {
            service.getDataList(NewStockListServiceImpl.NEW_STOCK_CALENDAR_DETAIL_LIST_TYPE, r);
            fail();
        } catch (NullPointerException expected) {
        }
    }

    @Test
    @Config(instrumentedPackages = {"com.jalvirex.aqf.services"})
    public void outsideTradingHoursEveryModuleTimerMakesItsFirstFetch() throws Exception {
        // A weekend morning in Shanghai is outside trading hours. The services package is
        // instrumented so Robolectric covers the service's timer classes under this clock.
        Await.setShanghaiClock(2030, Calendar.JANUARY, 5, 10);
        // Only the two named module types get timers; two first pushes are awaited, one for each
        // of them.
        NewStockListServiceImpl service = new NewStockListServiceImpl(activity(),
                Arrays.asList("NEW_STOCK_QUOTATION_LIST_TYPE", "NEW_STOCK_CALENDAR_SUBSCRIBE_LIST_TYPE"), 0);
        Await.Observer observer = Await.firstPushes(service, 2);
        assertEquals("603228", codes(observer.byType.get(NewStockListServiceImpl.NEW_STOCK_CALENDAR_SUBSCRIBE_LIST_TYPE)));
    }

    @Test
    public void serverErrorsReachFailCallBack() throws Exception {
        // Both the quotation and the info address now point at a closed port, so every request
        // type fails. The finally block restores them for later tests.
        System.setProperty("HQ_URL_HTTP", "http://127.0.0.1:1/x");
        System.setProperty("INFO_URL", "http://127.0.0.1:1/x");
        try {
            NewStockListServiceImpl service = service();
            Await.Result quotes = new Await.Result();
            service.getDataList(NewStockListServiceImpl.NEW_STOCK_QUOTATION_LIST_TYPE, quotes);
            assertNull(quotes.await().data);
            assertTrue(quotes.message.length() > 0);

            NewStockCalendarParam param = new NewStockCalendarParam();
            param.setCode("603228");
            param.setMarket("SH");
            service.setParam(param);
            Await.Result titles = new Await.Result();
            service.getDataList(NewStockListServiceImpl.NEW_STOCK_CALENDAR_DETAIL_SPECIFICATION_TYPE, titles);
            // The prospectus titles come from the info address; their failure also reports an
            // empty code and a non-empty message.
            assertEquals("", titles.await().code);
            assertTrue(titles.message.length() > 0);

            // 日历、详情与计数的错误同样回调
            for (int type : new int[]{NewStockListServiceImpl.NEW_STOCK_CALENDAR_SUBSCRIBE_LIST_TYPE,
                    NewStockListServiceImpl.NEW_STOCK_CALENDAR_DETAIL_LIST_TYPE, NewStockListServiceImpl.NEW_STOCK_CALENDAR_COUNT_TYPE}) {
                Await.Result r = new Await.Result();
                service.getDataList(type, r);
                assertEquals("", r.await().code);
                assertTrue(r.message.length() > 0);
            }
        } finally {
            server.pointAddresses();
        }
    }
}
