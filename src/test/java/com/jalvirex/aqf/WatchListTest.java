/*
 * Robolectric tests of the watch list: OptionalServiceImpl for storage, quotes, sorting and server
 * sync, and EditOptionalServiceImpl for the edit screen, both run against the server that
 * ServerTest provides. Every test starts from createService: the database is emptied and a new
 * service is built, and that service holds the default codes 000001 and 600000. Asynchronous calls
 * report into an Await.Result or an observer. Tests wait with Await.until on a counter: the
 * result's calls, the observer's calls, or the number of log entries under the UPLOADED tag.
 * Server addresses come from system properties such as HQ_URL_HTTP, so a test can point one at an
 * unreachable port.
 */
package com.jalvirex.aqf;

import static com.jalvirex.aqf.Await.codes;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.android.thinkive.framework.compatible.TKFragmentActivity;
import com.android.thinkive.framework.util.PreferencesUtil;
import com.jalvirex.aqf.bean.OptionalBean;
import com.jalvirex.aqf.db.manager.OptionalDBManager;
import com.jalvirex.aqf.exceptions.ParamterWrongException;
import com.jalvirex.aqf.services.EditOptionalServiceImpl;
import com.jalvirex.aqf.services.OptionalServiceImpl;
import com.jalvirex.aqf.utils.QuotationConfigUtils;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;


/** J26–J32: the watch list, its quotes, sorting, server sync, refresh and edit screen. */
@RunWith(RobolectricTestRunner.class)
public class WatchListTest extends ServerTest {

    /**
     * Log tag counted to tell how many uploads of the list to the server have finished; the sync
     * test waits for the count to reach 1, 2 and 3 in turn.
     */
    private static final String UPLOADED = "服务器自选股更新成功";
    private TKFragmentActivity activity;
    private OptionalServiceImpl service;

    /** An empty watch list, then a first construction, which adds the default stocks. */
    @Before
    public void createService() {
        // The quotation configuration is loaded before the service is built, so the constructor
        // and every request see it.
        QuotationConfigUtils.loadQuotationConfig(RuntimeEnvironment.getApplication());
        // Clears the rows from any earlier test, so the only entries are the defaults that the
        // constructor below adds, in the order 000001 then 600000.
        OptionalDBManager.getInstance(RuntimeEnvironment.getApplication()).deleteAll();
        activity = activity();
        service = new OptionalServiceImpl(activity);
    }

    /**
     * Linear search by code that returns the first match, or null. The unchecked cast lets callers
     * pass either Result.data or getDataList(). A null result makes the next getter throw, which
     * fails the test.
     */
    private static OptionalBean find(Object list, String code) {
        for (OptionalBean bean : (List<OptionalBean>) list) {
            if (bean.getCode().equals(code)) {
                return bean;
            }
        }
        return null;
    }

    /**
     * Asks for the list with quotes and returns only after the result has been called twice.
     * Callers read the data left by the second call.
     */
    private Await.Result fetch() throws Exception {
        final Await.Result result = new Await.Result();
        service.getDataList(OptionalServiceImpl.OPTIONAL_LIST_TYPE, result);
        Await.until(new Await.Condition() {
            @Override
            public boolean met() {
                return result.calls == 2;
            }
        });
        return result;
    }

    @Test
    public void quotesAShareAndHkEntriesAfterTheDefaultStocks() throws Exception {
        // Before anything is added, only the two defaults are present, in insertion order.
        assertEquals("000001 600000", codes(service.getDataList()));
        // The second argument becomes the entry's type (read back as -2 in the sync test). The
        // last argument becomes its clicked count (5 there).
        service.addOptional("腾讯控股", "-2", "HK", "00700", 0);
        Await.Result result = fetch();
        // Is true after a successful fetch; after a failed request it stays false, as
        // rulesAndErrors checks.
        assertTrue(service.ifRefreshComplete());
        // Three entries: the two defaults plus 00700.
        assertEquals(3, ((List<?>) result.data).size());
        OptionalBean pf = find(result.data, "600000");
        assertEquals(16.52, pf.getNow(), 1e-9);
        assertEquals(16.25, pf.getOpen(), 1e-9);
        assertEquals(0.32, pf.getChangeValue(), 1e-9);
        assertEquals(4850.5, pf.getTotalValue(), 1e-9);
        assertEquals(9, pf.getType());
        assertEquals(9.31, find(result.data, "000001").getNow(), 1e-9);
        OptionalBean hk = find(result.data, "00700");
        assertEquals(191.2, hk.getNow(), 1e-9);
        assertEquals(1.38, hk.getChangeRatio(), 1e-9);
        assertEquals("腾讯控股", hk.getName());
    }

    @Test
    public void readsTheListLocally() throws Exception {
        service.addOptional("腾讯控股", "-2", "HK", "00700", 5);
        Await.Result cached = new Await.Result();
        service.getDataCache(OptionalServiceImpl.OPTIONAL_LIST_TYPE, cached);
        // The cache and getDataList give the same order, with the new entry ahead of the defaults.
        assertEquals("00700 000001 600000", codes(cached.await().data));
        assertEquals("00700 000001 600000", codes(service.getDataList()));
        assertEquals(3, service.getOptionalCount());
        // Without filtering, every entry comes back as a JSON object with code, market and name,
        // in list order.
        JSONArray hot = service.getHotDataList(false, null);
        assertEquals(3, hot.length());
        assertEquals("00700", hot.getJSONObject(0).getString("code"));
        assertEquals("HK", hot.getJSONObject(0).getString("market"));
        assertEquals("腾讯控股", hot.getJSONObject(0).getString("name"));
        // With filtering on, entries whose type is in the array are left out. 00700 was added with
        // type -2 and drops, and of the two defaults only 600000 remains.
        JSONArray filtered = service.getHotDataList(true, new String[]{"-2", "0"});
        assertEquals(1, filtered.length());
        assertEquals("600000", filtered.getJSONObject(0).getString("code"));
    }

    @Test
    public void addsCountsMovesAndDeletes() {
        service.addOptional("腾讯控股", "-2", "HK", "00700", 0);
        assertTrue(service.isAddOptional("腾讯控股", "HK", "00700"));
        // Each call adds one to the clicked count, so two calls give 2.
        service.insertClickedCount("浦发银行", "SH", "600000");
        service.insertClickedCount("浦发银行", "SH", "600000");
        assertEquals(2, find(service.getDataList(), "600000").getClickedCount());
        // Sets the user id on every row, including the defaults that were not touched before.
        service.updateOptionalUserId("user-1");
        assertEquals("user-1", find(service.getDataList(), "000001").getUserId());
        // Removes only 600000, so the count goes from 3 to 2.
        service.deleteOptional("浦发银行", "SH", "600000");
        assertFalse(service.isAddOptional("浦发银行", "SH", "600000"));
        assertEquals(2, service.getOptionalCount());
        service.deleteAllOptional();
        assertEquals(0, service.getOptionalCount());
    }

    @Test
    public void sortsByEachColumnAndDirection() throws Exception {
        service.addOptional("腾讯控股", "-2", "HK", "00700", 0);
        fetch();
        // Each of these columns is checked in both directions. The last one, CODE, is compared as
        // strings.
        int[] columns = {OptionalServiceImpl.ZDF, OptionalServiceImpl.ZDE, OptionalServiceImpl.ZSZ,
                OptionalServiceImpl.NOW_PRICE, OptionalServiceImpl.CODE};
        for (int column : columns) {
            for (int direction : new int[]{OptionalServiceImpl.SORT_DIRECTION_ASC, OptionalServiceImpl.SORT_DIRECTION_DESC}) {
                service.setSortCol(column);
                service.setSortDirection(direction);
                assertEquals(column, service.getSortCol());
                List<OptionalBean> list = service.getDataList();
                // Checks adjacent pairs strictly, so the test data must hold different values for
                // every entry in each column. Equal values would fail both directions.
                for (int i = 1; i < list.size(); i++) {
                    int cmp = key(list.get(i - 1), column).compareTo(key(list.get(i), column));
                    // Ascending needs each key below the next, and descending needs each key above
                    // it. The message gives the column and direction that failed.
                    assertTrue(column + "/" + direction, direction == OptionalServiceImpl.SORT_DIRECTION_ASC ? cmp < 0 : cmp > 0);
                }
            }
        }
        // 换列时方向回到默认（降序）；默认方向回到添加顺序
        service.setSortCol(OptionalServiceImpl.NOW_PRICE);
        // Switching from CODE to NOW_PRICE resets the direction, which the loop had left
        // descending.
        assertEquals(OptionalServiceImpl.SORT_DIRECTION_NORMAL, service.getSortDirection());
        // Prices 191.2 > 16.52 > 9.31 give this descending order.
        assertEquals("00700 600000 000001", codes(service.getDataList()));
        service.setSortDirection(OptionalServiceImpl.SORT_DIRECTION_NORMAL);
        // Setting the direction to NORMAL also resets the column to SORT.
        assertEquals(OptionalServiceImpl.SORT, service.getSortCol());
        assertEquals("00700 000001 600000", codes(service.getDataList()));
    }

    /**
     * Maps a column to the getter its sort uses, returning a raw Comparable. Numeric getters box
     * to their wrapper type, and any other column, CODE here, compares codes as strings.
     */
    private static Comparable key(OptionalBean bean, int column) {
        switch (column) {
            case OptionalServiceImpl.ZDF:
                return bean.getChangeRatio();
            case OptionalServiceImpl.ZDE:
                return bean.getChangeValue();
            case OptionalServiceImpl.ZSZ:
                return bean.getTotalValue();
            case OptionalServiceImpl.NOW_PRICE:
                return bean.getNow();
            default:
                return bean.getCode();
        }
    }

    @Test
    public void syncsWithTheServerOnceActivated() throws Exception {
        service.addOptional("腾讯控股", "-2", "HK", "00700", 5);
        // A stored activation phone under this preference key turns on server sync; rulesAndErrors
        // shows that without it nothing is queried or uploaded.
        PreferencesUtil.putString(activity, "KEY_ACTIVATE_PHOEN", "13800000000");
        // Uploads all three entries. The wait below ends once the first upload has logged under
        // UPLOADED.
        service.updateServerOptional();
        Await.until(new Await.Condition() {
            @Override
            public boolean met() {
                return ShadowLog.getLogsForTag(UPLOADED).size() == 1;
            }
        });
        // 编辑页只删本地，服务器上的列表再查询时合并回来
        new EditOptionalServiceImpl(activity).deleteOptionalBean(find(service.getDataList(), "00700"));
        // The server still has 00700, so the query merges it back with the name, type -2 and
        // clicked count 5 from the upload, and the list returns to 3 entries.
        Await.Result merged = new Await.Result();
        service.queryServerOptional(merged);
        OptionalBean hk = find(merged.await().data, "00700");
        assertEquals("腾讯控股", hk.getName());
        assertEquals(-2, hk.getType());
        assertEquals(5, hk.getClickedCount());
        assertEquals(3, ((List<?>) merged.data).size());
        // The query also triggers an upload, which raises the log count to 2.
        Await.until(new Await.Condition() {
            @Override
            public boolean met() {
                return ShadowLog.getLogsForTag(UPLOADED).size() == 2;
            }
        });
        // 上传的是合并后的列表：再删本地再查询，服务器上仍有 00700
        new EditOptionalServiceImpl(activity).deleteOptionalBean(find(service.getDataList(), "00700"));
        Await.Result again = new Await.Result();
        service.queryServerOptional(again);
        assertNotNull(find(again.await().data, "00700"));
        // The second query uploads once more, for a total of 3.
        Await.until(new Await.Condition() {
            @Override
            public boolean met() {
                return ShadowLog.getLogsForTag(UPLOADED).size() == 3;
            }
        });
    }

    @Test
    public void refreshNotifiesObservers() throws Exception {
        // The first push carries the list type and quoted data, for example 600000 at 16.52.
        final Await.Observer observer = Await.firstPush(service);
        assertEquals(OptionalServiceImpl.OPTIONAL_LIST_TYPE, observer.type);
        assertEquals(16.52, find(observer.data, "600000").getNow(), 1e-9);

        Await.Result refreshed = new Await.Result();
        service.refreshData(refreshed);
        // Refreshing returns the two default entries.
        assertEquals(2, ((List<?>) refreshed.await().data).size());
        // Uses >= because further pushes may arrive after the second.
        Await.until(new Await.Condition() {
            @Override
            public boolean met() {
                return observer.calls >= 2;
            }
        });
    }

    @Test
    public void editScreenSelectsDeletesAndResorts() {
        service.addOptional("腾讯控股", "-2", "HK", "00700", 0);
        EditOptionalServiceImpl edit = new EditOptionalServiceImpl(activity);
        final StringBuilder events = new StringBuilder();
        // Each callback appends one letter, so the order of events can be checked as a string: c
        // for a change, a for all checked, n for none checked.
        edit.setEditOptionalAddAll(new EditOptionalServiceImpl.EditOptionalAddAll() {
            @Override
            public void checkedChange() {
                events.append('c');
            }

            @Override
            public void havaCheckAll() {
                events.append('a');
            }

            @Override
            public void noChecked() {
                events.append('n');
            }
        });
        ArrayList<OptionalBean> list = edit.getOptionalList();
        // The list is reversed in place, and updateSortValue then stores this new order. This
        // works only because getOptionalList handed out the list the edit service itself holds, as
        // the reload below shows.
        Collections.reverse(list);
        edit.updateSortValue();
        list = edit.getOptionalList();
        // The list "00700 000001 600000" reversed.
        assertEquals("600000 000001 00700", codes(list));

        for (OptionalBean bean : list) {
            edit.addSelectedDeleteList(bean);
        }
        // Selecting an entry that is already selected adds no second copy, because the size below
        // is 2. It still fires c and a.
        edit.addSelectedDeleteList(list.get(0));
        edit.reMoveSelectedDeleteList(list.get(2));
        // Trace: three selections give c, c, then c and a once all are checked. The duplicate
        // gives c and a. Removing the third entry gives c and n, with two entries still selected.
        assertEquals("cccacacn", events.toString());
        assertEquals(2, edit.getSelectedDeleteList().size());
        // Deletes 600000 and 000001 and empties the selection, leaving 00700.
        edit.deleteSelected();
        assertEquals(0, edit.getSelectedDeleteList().size());
        assertEquals("00700", codes(edit.getOptionalList()));
        // This deletes from storage too, so the service's count drops to 0.
        edit.deleteOptionalBean(edit.getOptionalList().get(0));
        assertEquals(0, service.getOptionalCount());
    }

    @Test
    public void rulesAndErrors() throws Exception {
        try {
            // An empty name, empty code, null market or empty market each throw
            // ParamterWrongException, whichever method gets it.
            service.addOptional("", "0", "SZ", "000002", 0);
            fail("empty name");
        } catch (ParamterWrongException expected) {
        }
        try {
            service.deleteOptional("浦发银行", "SH", "");
            fail("empty code");
        } catch (ParamterWrongException expected) {
        }
        try {
            service.isAddOptional("浦发银行", null, "600000");
            fail("no market");
        } catch (ParamterWrongException expected) {
        }
        try {
            service.insertClickedCount("浦发银行", "", "600000");
            fail("empty market");
        } catch (ParamterWrongException expected) {
        }

        // 没有激活号：不查询也不上传
        Await.Result notActivated = new Await.Result();
        // With no activation phone stored, neither call reaches the server. The final assertion
        // checks that notActivated was never called and that nothing logged an upload.
        service.queryServerOptional(notActivated);
        service.updateServerOptional();

        // 服务器出错时回调 failCallBack
        System.setProperty("HQ_URL_HTTP", "http://127.0.0.1:1/x");
        try {
            Await.Result failed = new Await.Result();
            service.getDataList(OptionalServiceImpl.OPTIONAL_LIST_TYPE, failed);
            assertNotNull(failed.await().message);
            assertEquals(null, failed.data);
            assertFalse(service.ifRefreshComplete());
        } finally {
            // Restores the server addresses in finally, so the later steps reach the test server
            // even if an assertion above fails.
            server.pointAddresses();
        }

        // 默认股只在第一次构造时加入；空列表不请求也不回调
        service.deleteAllOptional();
        // A new service after deleteAllOptional stays empty, because the defaults are not added
        // again.
        service = new OptionalServiceImpl(activity);
        assertEquals(0, service.getOptionalCount());
        Await.Result empty = new Await.Result();
        service.getDataList(OptionalServiceImpl.OPTIONAL_LIST_TYPE, empty);
        // Waits a while so that any late callback or upload would be counted below.
        Await.idle(300);
        // One sum covers three checks: no callback for the empty list, none for the query without
        // activation, and no upload logged.
        assertEquals(0, empty.calls + notActivated.calls + ShadowLog.getLogsForTag(UPLOADED).size());
    }
}
