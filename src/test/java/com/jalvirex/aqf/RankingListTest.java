/*
 * Drives the five list services (HS, index, HK-Connect, plate, bond) against the test server
 * inherited from ServerTest, checking the ranked codes each list type returns. The tests also
 * cover paging through cache reads, observer pushes, the refresh timer started by onResume and
 * ended by onStop, parameter rejection and error callbacks. Await supplies the blocking callbacks
 * and observers, param fills a service parameter in the order serviceType, sort, order, curPage,
 * rowOfPage, and codes joins the codes of a list. Timer tests change the static
 * QuotationConfigUtils.sPriceRefreshInterval and always set it back to 3000 in finally, so the
 * timing of later tests does not depend on the order tests run in.
 */
package com.jalvirex.aqf;

import static com.jalvirex.aqf.Await.codes;
import static com.jalvirex.aqf.Await.param;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;


import com.android.thinkive.framework.compatible.TKFragmentActivity;
import com.jalvirex.aqf.bean.ListCacheBean;
import com.jalvirex.aqf.bean.parameter.BasicServiceParameter;
import com.jalvirex.aqf.bean.parameter.BondServiceParam;
import com.jalvirex.aqf.bean.parameter.GGTServiceParam;
import com.jalvirex.aqf.bean.parameter.HSServiceParam;
import com.jalvirex.aqf.bean.parameter.IndexServiceParam;
import com.jalvirex.aqf.bean.parameter.PlateServiceParam;
import com.jalvirex.aqf.exceptions.ObserverRegistException;
import com.jalvirex.aqf.exceptions.ParamterWrongException;
import com.jalvirex.aqf.services.BasicListService;
import com.jalvirex.aqf.services.BondListServiceImpl;
import com.jalvirex.aqf.services.GGTListServiceImpl;
import com.jalvirex.aqf.services.HSListServiceImpl;
import com.jalvirex.aqf.services.IndexListServiceImpl;
import com.jalvirex.aqf.services.PlateListServiceImpl;
import com.jalvirex.aqf.utils.QuotationConfigUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;


/** J9–J15 rankings and lists (HS, index, HK-Connect, plates, bonds), with J4, J6, J7. */
@RunWith(RobolectricTestRunner.class)
public class RankingListTest extends ServerTest {

    /**
     * Runs before every test so that a list cache filled by one test cannot satisfy another test's
     * getDataCache read.
     */
    @Before
    public void forgetListCacheContext() throws Exception {
        Await.freshListCache();
    }

    @Test
    public void everyHSListIsComputedByTheServer() throws Exception {
        // Built without a modules list, the service only answers per-type calls; refreshData(cb)
        // throws for it (see badParametersAreRejected).
        HSListServiceImpl hs = new HSListServiceImpl(activity());
        assertEquals("000001 399001 399006", codes(fetch(hs, HSListServiceImpl.ZS_LIST_TYPE)));
        ListCacheBean plate = fetch(hs, HSListServiceImpl.LEADER_UP_PLATE_LIST_TYPE).get(0);
        assertEquals("保险 中国平安", plate.getName() + " " + plate.getCacheCol2());
        ListCacheBean concept = fetch(hs, HSListServiceImpl.LEADER_UP_CONCEPT_LIST_TYPE).get(0);
        assertEquals("互联网金融 东方财富 4.66", concept.getName() + " " + concept.getCacheCol2() + " " + concept.getCacheCol4());
        assertEquals("603777 002840 002415 300555 300059 601318 600000 000001 300556 600036",
                codes(fetch(hs, HSListServiceImpl.LEADER_UP_STOCK_LIST_TYPE)));
        assertEquals("300750 000002 600519 603877 300556 600036 000001 600000 601318 300059",
                codes(fetch(hs, HSListServiceImpl.LEADER_DOWN_STOCK_LIST_TYPE)));
        ArrayList<ListCacheBean> out = fetch(hs, HSListServiceImpl.MONEY_OUT_LIST_TYPE);
        assertEquals("600519 300750 000002 -3560.8", codes(out) + " " + out.get(0).getCacheCol3());
        assertEquals("300059 002415 601318 600000 000001", codes(fetch(hs, HSListServiceImpl.MONEY_IN_LIST_TYPE)));
        assertEquals("32.1", fetch(hs, HSListServiceImpl.TURNOVER_TATE_LIST_TYPE).get(0).getCacheCol3());

        // Sort 1, order 0, page 1 with 2 rows. The plate code must be set before the fetch,
        // because the member list depends on it.
        HSServiceParam members = param(new HSServiceParam(), HSListServiceImpl.PLATE_MEMBERS_STOCK, 1, 0, 1, 2);
        members.setPlateCode("BK0475");
        assertEquals("600000 000001", codes(fetch(hs, members)));
        // 未调用 setIsCacheData(true)：不写缓存
        Await.Result notCached = new Await.Result();
        // Caching is off by default, so the lists fetched above left nothing to read back.
        hs.getDataCache(HSListServiceImpl.LEADER_UP_STOCK_LIST_TYPE, notCached);
        assertEquals("", codes(notCached.await().data));
    }

    @Test
    public void hsModulesRefreshCacheAndPushToObservers() throws Exception {
        // Module names are the constant names as strings. They decide which types refreshData(cb)
        // and the timer fetch.
        HSListServiceImpl hs = new HSListServiceImpl(activity(),
                Arrays.asList("LEADER_UP_STOCK_LIST_TYPE", "MONEY_IN_LIST_TYPE"));
        refreshCacheAndTimer(hs, new int[]{HSListServiceImpl.LEADER_UP_STOCK_LIST_TYPE, HSListServiceImpl.MONEY_IN_LIST_TYPE},
                "603777 002840 002415 300555 300059 601318 600000 000001 300556 600036", "300059 002415 601318 600000 000001");
        Await.Result one = new Await.Result();
        hs.refreshData(HSListServiceImpl.TURNOVER_TATE_LIST_TYPE, one);
        // refreshData(type, cb) also works for a type outside the modules list.
        assertEquals("300555", codes(one.await().data).substring(0, 6));
        // 缓存按参数分页读取
        Await.Result page = new Await.Result();
        // Page 2 with 3 rows skips the first three codes of the up list (603777 002840 002415) and
        // returns the next three.
        hs.getDataCache(param(new HSServiceParam(), HSListServiceImpl.LEADER_UP_STOCK_LIST_TYPE, 1, 0, 2, 3), page);
        assertEquals("300555 300059 601318", codes(page.await().data));
        // 板块成分按板块代码缓存：另一板块读不到这一板块的成分
        HSServiceParam members = param(new HSServiceParam(), HSListServiceImpl.PLATE_MEMBERS_STOCK, 1, 0, 1, 2);
        members.setPlateCode("BK0475");
        // This fetch fills the cache for BK0475, which the next two reads rely on.
        fetch(hs, members);
        Await.Result same = new Await.Result();
        hs.getDataCache(members, same);
        assertEquals("600000 000001", codes(same.await().data));
        members.setPlateCode("BK0474");
        Await.Result other = new Await.Result();
        hs.getDataCache(members, other);
        assertEquals("", codes(other.await().data));
    }

    @Test
    public void indexList() throws Exception {
        IndexListServiceImpl index = new IndexListServiceImpl(activity(), Arrays.asList("INDEX_QUOTATION_LIST_TYPE"));
        refreshCacheAndTimer(index, new int[]{IndexListServiceImpl.INDEX_QUOTATION_LIST_TYPE}, "000001 399001 399005 000300 399006");
        // SORT_UP with 2 rows returns 399006 000300, the first two codes the server ranks for that
        // sort.
        assertEquals("399006 000300", codes(fetch(index,
                param(new IndexServiceParam(), IndexListServiceImpl.INDEX_QUOTATION_LIST_TYPE, 1, IndexListServiceImpl.SORT_UP, 1, 2))));
    }

    @Test
    public void hkConnectList() throws Exception {
        GGTListServiceImpl ggt = new GGTListServiceImpl(activity(), Arrays.asList("GGT_STOCK_LIST_TYPE"));
        refreshCacheAndTimer(ggt, new int[]{GGTListServiceImpl.GGT_STOCK_LIST_TYPE}, "00388 00700 00941 00005");
        ArrayList<ListCacheBean> byPrice = fetch(ggt, param(new GGTServiceParam(), GGTListServiceImpl.GGT_STOCK_LIST_TYPE,
                GGTListServiceImpl.SORT_BY_NOW_PRICE, GGTListServiceImpl.SORT_UP, 1, 2));
        // HK-Connect rows carry market HK and type -2, which the search filters in SearchTest also
        // use.
        assertEquals("00005 00941 HK -2", codes(byPrice) + " " + byPrice.get(0).getMarket() + " " + byPrice.get(0).getType());
    }

    @Test
    public void plateLists() throws Exception {
        PlateListServiceImpl plates = new PlateListServiceImpl(activity(),
                Arrays.asList("INDUSTRY_LIST_TYPE", "CONCEPT_LIST_TYPE", "REGIONAL_LIST_TYPE"));
        refreshCacheAndTimer(plates, new int[]{PlateListServiceImpl.INDUSTRY_LIST_TYPE, PlateListServiceImpl.CONCEPT_LIST_TYPE,
                PlateListServiceImpl.REGIONAL_LIST_TYPE}, "BK0474 BK0459 BK0475 BK0438 BK0451", "BK0700 BK0900 BK0800",
                "BK0169 BK0145 BK0172 BK0173");
        // One row of the industry list with sort 1 and order 1. Its name and cacheCol2 are checked
        // against the server data.
        ArrayList<ListCacheBean> worst = fetch(plates, param(new PlateServiceParam(), PlateListServiceImpl.INDUSTRY_LIST_TYPE, 1, 1, 1, 1));
        assertEquals("房地产 万科A", worst.get(0).getName() + " " + worst.get(0).getCacheCol2());
    }

    @Test
    @Config(instrumentedPackages = {"com.jalvirex.aqf.services"})
    public void outsideTradingHoursAPlateTimerFetchesOnlyOnItsFirstRun() throws Exception {
        // Sets the Shanghai clock to a time outside trading hours. With a 50 ms interval and 500
        // ms of idling the timer would tick about ten times, so exactly one observer call shows
        // that only the first tick fetches.
        Await.setShanghaiClock(2030, Calendar.JANUARY, 5, 10);
        PlateListServiceImpl plates = new PlateListServiceImpl(activity(), Arrays.asList("INDUSTRY_LIST_TYPE"));
        Await.Observer observer = new Await.Observer();
        plates.registDataObserver(observer);
        QuotationConfigUtils.sPriceRefreshInterval = 50;
        plates.onResume();
        try {
            observer.await();
            Await.idle(500);
        } finally {
            plates.onStop();
            // Puts the interval back so later timer tests start from 3000 ms.
            QuotationConfigUtils.sPriceRefreshInterval = 3000;
        }
        assertEquals(1, observer.calls);
    }

    @Test
    public void bondLists() throws Exception {
        BondListServiceImpl bonds = new BondListServiceImpl(activity(), Arrays.asList("NATIONAL_BOND_STOCK_LIST_TYPE",
                "BUSINESS_DEBT_STOCK_LIST_TYPE", "CONVERTIBLE_BOND_STOCK_LIST_TYPE", "BUY_BACK_STOCK_LIST_TYPE"), 0);
        // Types 1 to 4 match the four module names in order. The expected codes follow the same
        // order.
        refreshCacheAndTimer(bonds, new int[]{1, 2, 3, 4}, "101608 019547", "112233 122180", "127003 113009", "131810 204001");
        ArrayList<ListCacheBean> repo = fetch(bonds, param(new BondServiceParam(), BondListServiceImpl.BUY_BACK_STOCK_LIST_TYPE,
                BondListServiceImpl.SORT_BY_NOW_PRICE, BondListServiceImpl.SORT_UP, 1, 1));
        assertEquals("204001 SH 30", codes(repo) + " " + repo.get(0).getMarket() + " " + repo.get(0).getType());
    }

    @Test
    public void restartQuotationTimerRestartsOnlyActiveServices() throws Exception {
        HSListServiceImpl hs = new HSListServiceImpl(activity(), Arrays.asList("LEADER_UP_STOCK_LIST_TYPE"));
        IndexListServiceImpl idle = new IndexListServiceImpl(activity(), Arrays.asList("INDEX_QUOTATION_LIST_TYPE"));
        Await.Observer observer = new Await.Observer();
        hs.registDataObserver(observer);
        try {
            // 首次推送之后每 1000 ms 一次：不重启，下面 1500 ms 内至多再来两次
            QuotationConfigUtils.sPriceRefreshInterval = 1000;
            hs.onResume();
            observer.await();
            // The new interval is stored statically and applied only to running services. hs is
            // active after onResume; idle was never resumed.
            QuotationConfigUtils.restartQuotationTimer(50);
            assertEquals(50, QuotationConfigUtils.sPriceRefreshInterval);
            assertTrue(hs.isActive());
            assertFalse(idle.isActive());
            // 重启的定时器先等原来的间隔（首次执行时记下的 refreshtime），之后每 50 ms 推送一次
            Await.idle(1500);
            // Without a restart, a 1000 ms timer could push at most twice more in 1500 ms. More
            // than three calls can only come from the 50 ms timer.
            assertTrue(observer.calls > 3);
            hs.onStop();
            // The first wait lets a tick already in flight finish. The second proves that no timer
            // keeps pushing after onStop.
            Await.idle(300);
            int calls = observer.calls;
            Await.idle(300);
            assertEquals(calls, observer.calls);
        } finally {
            hs.onStop();
            QuotationConfigUtils.sPriceRefreshInterval = 3000;
        }
    }

    @Test
    public void badParametersAreRejected() {
        TKFragmentActivity a = activity();
        BasicListService[] services = {new HSListServiceImpl(a), new IndexListServiceImpl(a), new PlateListServiceImpl(a),
                new GGTListServiceImpl(a), new BondListServiceImpl(a)};
        BasicServiceParameter[] params = {new HSServiceParam(), new IndexServiceParam(), new PlateServiceParam(),
                new GGTServiceParam(), new BondServiceParam()};
        // serviceType -999, sort < 0, order < 0, curPage 0, rowOfPage 0; the cache reads check only type and paging
        int[][] bad = {{-999, 1, 0, 1, 10}, {1, -1, 0, 1, 10}, {1, 1, -1, 1, 10}, {1, 1, 0, 0, 10}, {1, 1, 0, 1, 0}};
        for (int i = 0; i < services.length; i++) {
            for (int b = 0; b < bad.length; b++) {
                // The same parameter object is refilled for each bad row, so every check sees only
                // that row's fault.
                param(params[i], bad[b][0], bad[b][1], bad[b][2], bad[b][3], bad[b][4]);
                // getDataList must reject every bad row before it uses the callback, which is null
                // here. Cache reads reject only rows 0, 3 and 4, which is what b == 0 || b > 2
                // selects.
                assertTrue(rejects(services[i], params[i], false));
                assertEquals(b == 0 || b > 2, rejects(services[i], params[i], true));
            }
            try {
                services[i].refreshData(new Await.Result());
                fail("refreshData without modules");
            } catch (ParamterWrongException e) {
                // 没有 modules 的构造方式只能用 refreshData(type, cb)
            }
        }
        try {
            // A null observer is refused with ParamterWrongException rather than stored.
            services[0].registDataObserver(null);
            fail("null observer");
        } catch (ParamterWrongException e) {
            // expected
        }
    }

    @Test
    public void serverErrorsReachFailCallBack() throws Exception {
        // 70001 has no flow window 9
        Await.Result refused = new Await.Result();
        // Sort 0, order 9, page 1 with 10 rows. The server's refusal reaches the fail callback
        // with code "-1".
        new HSListServiceImpl(activity()).getDataList(param(new HSServiceParam(), HSListServiceImpl.MONEY_IN_LIST_TYPE, 0, 9, 1, 10), refused);
        assertEquals("-1", refused.await().code);
        TKFragmentActivity a = activity();
        BasicListService[] services = {new IndexListServiceImpl(a), new PlateListServiceImpl(a), new GGTListServiceImpl(a),
                new BondListServiceImpl(a)};
        // Port 1 on localhost is unreachable, so every request fails at the network. Such failures
        // arrive with an empty code and a non-null message.
        System.setProperty("HQ_URL_HTTP", "http://127.0.0.1:1/x");
        try {
            for (BasicListService s : services) {
                Await.Result r = new Await.Result();
                s.getDataList(1, r);
                assertNotNull(r.await().message);
                assertEquals("", r.code);
            }
        } finally {
            // Runs in finally so the unreachable address set above does not reach later tests.
            server.pointAddresses();
        }
    }

    /**
     * The modules service's refreshData(cb) answers once per module and pushes each list to the
     * observers under its type; the cache then reads back what was fetched; onResume's first tick
     * pushes every module again, and onStop ends the timers; an unregistered observer gets no more.
     */
    private static void refreshCacheAndTimer(BasicListService s, final int[] types, String... expected) throws Exception {
        final Await.Observer observer = new Await.Observer();
        s.registDataObserver(observer);
        try {
            // Registering the same observer twice must throw ObserverRegistException.
            s.registDataObserver(observer);
            fail("registered twice");
        } catch (ObserverRegistException e) {
            // expected
        }
        // Caching must be on before the refresh, or the getDataCache reads below would come back
        // empty.
        s.setIsCacheData(true);
        final Await.Result ui = new Await.Result();
        s.refreshData(ui);
        // refreshData(cb) answers once per module, so the wait ends after types.length calls.
        awaitCalls(ui, types.length);
        for (int i = 0; i < types.length; i++) {
            assertEquals(expected[i], codes(observer.byType.get(types[i])));
            Await.Result cached = new Await.Result();
            s.getDataCache(types[i], cached);
            assertEquals(expected[i], codes(cached.await().data));
        }
        // Cleared so the condition below counts only lists pushed by the timer's first tick.
        observer.byType.clear();
        s.onResume();
        try {
            assertTrue(s.isActive());
            Await.until(new Await.Condition() {
                @Override
                public boolean met() {
                    return observer.byType.size() == types.length;
                }
            });
        } finally {
            // onStop sits in finally so a failed assertion cannot leave the timer running into
            // other tests.
            s.onStop();
        }
        assertFalse(s.isActive());
        // After unregistering, a full refresh must still answer the callback but must not raise
        // the observer's call count.
        s.unRegistDataObserver(observer);
        int calls = observer.calls;
        Await.Result again = new Await.Result();
        s.refreshData(again);
        awaitCalls(again, types.length);
        assertEquals(calls, observer.calls);
    }

    private static void awaitCalls(final Await.Result r, final int calls) throws Exception {
        // Blocks until the callback has been called exactly calls times; a count that overshoots
        // the target is never met.
        Await.until(new Await.Condition() {
            @Override
            public boolean met() {
                return r.calls == calls;
            }
        });
    }

    /**
     * Returns true only when ParamterWrongException is thrown at once. Any other exception
     * propagates, and the null callback makes a late check fail loudly.
     */
    private static boolean rejects(BasicListService s, BasicServiceParameter p, boolean cache) {
        try {
            if (cache) {
                s.getDataCache(p, null);
            } else {
                s.getDataList(p, null);
            }
            return false;
        } catch (ParamterWrongException e) {
            return true;
        }
    }

    @SuppressWarnings("unchecked")
    private static ArrayList<ListCacheBean> fetch(BasicListService s, Object typeOrParam) throws Exception {
        Await.Result r = new Await.Result();
        if (typeOrParam instanceof Integer) {
            s.getDataList((Integer) typeOrParam, r);
        } else {
            s.getDataList((BasicServiceParameter) typeOrParam, r);
        }
        return (ArrayList<ListCacheBean>) r.await().data;
    }
}
