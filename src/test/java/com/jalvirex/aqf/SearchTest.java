/*
 * Covers StockCodeSearchServiceImpl: fetching the code table incrementally into
 * CodeTableDBManager, paged search that appends each page to the current result, filtering and
 * HK-first ordering, and search history. The "lastUpdateTime" preference chooses the source: when
 * it is not today, search goes to the server; when it is today, search reads the local table and
 * falls back to the network when that finds nothing. setUp clears the preference before every test
 * so that each test starts in network mode.
 */
package com.jalvirex.aqf;

import static com.jalvirex.aqf.Await.codes;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.android.thinkive.framework.util.PreferencesUtil;
import com.jalvirex.aqf.bean.CodeTableBean;
import com.jalvirex.aqf.db.manager.CodeTableDBManager;
import com.jalvirex.aqf.services.StockCodeSearchServiceImpl;
import com.jalvirex.aqf.utils.QuotationConfigUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;


/** J33 stock search, J34 search history, J35 the on-demand code-table update. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest extends ServerTest {

    private StockCodeSearchServiceImpl search;
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The configuration must be loaded first, since fillCodeTable looks up the database file
        // name from it.
        QuotationConfigUtils.loadQuotationConfig(app);
        // Clearing the last update time forces network search until a test sets today's date.
        PreferencesUtil.putString(app, "lastUpdateTime", "");
        search = new StockCodeSearchServiceImpl(activity());
    }

    private CodeTableDBManager fillCodeTable() throws Exception {
        Await.Result update = new Await.Result();
        // Applies every change since the given day. On success the callback carries no data, which
        // the next assertion relies on.
        search.updateStockIncrementally("20160101", update);
        update.await();
        assertNull(update.data);
        return CodeTableDBManager.getInstance(app, QuotationConfigUtils.getConfigValue("DATABASE_FILE_NAME"));
    }

    @Test
    public void updateStockIncrementallyAppliesTheChanges() throws Exception {
        CodeTableDBManager db = fillCodeTable();
        assertEquals("平安银行", db.querySensitive("000001", "SZ").getName());
        assertNotNull(db.querySensitive("00700", "HK"));
        assertNull(db.querySensitive("000999", "SZ"));
    }

    @Test
    public void searchGoesToTheNetworkUntilTheCodeTableIsUpdatedToday() throws Exception {
        Await.Result hs = new Await.Result();
        search.getSearchList("PAYH", 1, 20, false, null, StockCodeSearchServiceImpl.SEARCH_HS, hs);
        // codes(..., true) prefixes each code with its market, for example SZ:000001.
        assertEquals("SZ:000001", codes(hs.await().data, true));

        search.clearSearchList();
        Await.Result hkFirst = new Await.Result();
        search.getSearchList("000", 1, 4, true, new String[]{"15"}, StockCodeSearchServiceImpl.SEARCH_HK_HS, hkFirst);
        // 港股在前，取 4 条后再过滤掉指数（type 15）
        assertEquals("HK:00005 SH:600000", codes(hkFirst.await().data, true));

        search.clearSearchList();
        Await.Result first = new Await.Result();
        // The first page must finish before the second is asked for, because page 2 is appended to
        // the list page 1 left behind.
        search.getSearchList("0000", 1, 2, false, null, StockCodeSearchServiceImpl.SEARCH_HS, first);
        first.await();
        Await.Result second = new Await.Result();
        search.getSearchList("0000", 2, 2, false, null, StockCodeSearchServiceImpl.SEARCH_HS, second);
        // 第二页接在第一页之后，不重复第一页
        assertEquals("SH:000001 SH:600000 SZ:000001 SZ:000002", codes(second.await().data, true));
    }

    @Test
    public void localSearchGroupsAndPagesAndFallsBackToTheNetwork() throws Exception {
        CodeTableDBManager db = fillCodeTable();
        // Storing today's date in yyyyMMdd form switches search to the local code table.
        PreferencesUtil.putString(app, "lastUpdateTime", new SimpleDateFormat("yyyyMMdd").format(new Date()));

        Await.Result grouped = new Await.Result();
        search.getSearchList("0000", 1, 20, false, null, StockCodeSearchServiceImpl.SEARCH_HS, grouped);
        // 港股、指数、股票分组排序
        List<String> codes = Arrays.asList(codes(grouped.await().data, true).split(" "));
        assertEquals(Arrays.asList("HK:00005", "SH:000001"), codes.subList(0, 2));
        // Only the group order is fixed, so the three stocks are compared as a set.
        assertEquals(new HashSet<String>(Arrays.asList("SZ:000001", "SZ:000002", "SH:600000")), new HashSet<String>(codes.subList(2, 5)));

        search.clearSearchList();
        Await.Result filtered = new Await.Result();
        // Filtering out types -2 (HK) and 15 (index) leaves the three stocks.
        search.getSearchList("0000", 1, 20, true, new String[]{"-2", "15"}, StockCodeSearchServiceImpl.SEARCH_HS, filtered);
        assertEquals(3, ((List) filtered.await().data).size());
        Await.Result lastPage = new Await.Result();
        search.getSearchList("0000", 5, 1, true, new String[]{"-2", "15"}, StockCodeSearchServiceImpl.SEARCH_HS, lastPage);
        // 第五页（600000，按代码包含排在最后）追加到已有结果之后
        assertEquals("SH:600000", codes(lastPage.await().data, true).split(" ")[3]);
        Await.Result pastLast = new Await.Result();
        search.getSearchList("0000", 6, 1, false, null, StockCodeSearchServiceImpl.SEARCH_HS, pastLast);
        // 本地第六页为空：转到网络的第六页（也为空），不再追加网络的第一页
        assertEquals(4, ((List) pastLast.await().data).size());

        // With 600519 gone from the local table, the local search finds nothing and must fall back
        // to the network.
        db.delete("SH", "600519");
        search.clearSearchList();
        Await.Result fallback = new Await.Result();
        search.getSearchList("600519", 1, 20, false, null, StockCodeSearchServiceImpl.SEARCH_HS, fallback);
        assertEquals("SH:600519", codes(fallback.await().data, true));
        // 搜到的股票可放进启动界面的 Intent
        assertFalse(new Intent().putExtra("stock", (CodeTableBean) ((List) fallback.data).get(0)).hasFileDescriptors());
    }

    @Test
    public void networkSearchErrorsReachTheCallBack() throws Exception {
        // An unreachable address makes the network search fail. The failure must still reach the
        // callback, with null data and a message.
        System.setProperty("HQ_URL_HTTP", "http://127.0.0.1:1/HQ_URL_HTTP");
        try {
            Await.Result failed = new Await.Result();
            search.getSearchList("600", 1, 20, false, null, StockCodeSearchServiceImpl.SEARCH_HS, failed);
            failed.await();
            assertNull(failed.data);
            assertNotNull(failed.message);
        } finally {
            server.pointAddresses();
        }
    }

    @Test
    public void historyKeepsEachSearchedStockOnce() throws Exception {
        search.clearHistoryAll();
        Await.Result found = new Await.Result();
        search.getSearchList("60", 1, 20, false, null, StockCodeSearchServiceImpl.SEARCH_HS, found);
        found.await();
        // The argument is a position in the current search result. Repeating position 0 does not
        // add a second entry.
        search.insertHistory(0);
        search.insertHistory(1);
        search.insertHistory(0);
        assertEquals(2, search.getHistoryListCount());
        assertEquals(2, search.getHistoryList().size());
        // Asks for the same list object, not equal contents: after getHistoryList, getSearchList()
        // returns that list.
        assertTrue(search.getSearchList() == search.getHistoryList());
        search.clearHistoryAll();
        assertEquals(0, search.getHistoryListCount());
    }
}
