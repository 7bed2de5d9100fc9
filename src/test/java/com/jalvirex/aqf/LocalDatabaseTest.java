/*
 * Runs four local database managers directly on Robolectric's application context, with no test
 * server. They are the list cache keyed by a select type and group, the code table that applies
 * update batches and answers fuzzy searches, the search history, and the per-user watch list. Each
 * manager comes from getInstance and shares its tables across tests, so tests clear or delete
 * their own rows before and after use. Every test ends by checking that blank or null keys raise
 * ParamterWrongException.
 */
package com.jalvirex.aqf;

import static com.jalvirex.aqf.Await.codes;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import com.jalvirex.aqf.bean.BasicStockBean;
import com.jalvirex.aqf.bean.HistoryBean;
import com.jalvirex.aqf.bean.ListCacheBean;
import com.jalvirex.aqf.bean.OptionalBean;
import com.jalvirex.aqf.bean.UpdateCodeTableBean;
import com.jalvirex.aqf.db.manager.CodeTableDBManager;
import com.jalvirex.aqf.db.manager.HistoryDBManager;
import com.jalvirex.aqf.db.manager.ListCacheDBManager;
import com.jalvirex.aqf.db.manager.OptionalDBManager;
import com.jalvirex.aqf.exceptions.ParamterWrongException;
import com.jalvirex.aqf.exceptions.RecordAlreadyExistException;
import com.jalvirex.aqf.utils.QuotationConfigUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/** J49 list cache, J50 code table, J51 search history, J52 watch-list table. */
@RunWith(RobolectricTestRunner.class)
public class LocalDatabaseTest {

    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Fills the fields every bean type shares and returns the same bean, so callers keep the
     * subclass type for chaining.
     */
    private static <T extends BasicStockBean> T stock(T bean, String market, String code, String name, int type) {
        bean.setMarket(market);
        bean.setCode(code);
        bean.setName(name);
        bean.setType(type);
        return bean;
    }

    private static ArrayList<ListCacheBean> cacheRows(String... codes) {
        ArrayList<ListCacheBean> list = new ArrayList<ListCacheBean>();
        for (String code : codes) {
            // All rows use market SH, type 9 and cacheCol1 "1.5", so a changed value stands out
            // after updateCache.
            ListCacheBean bean = stock(new ListCacheBean(), "SH", code, "股票" + code, 9);
            bean.setCacheCol1("1.5");
            list.add(bean);
        }
        return list;
    }

    private static UpdateCodeTableBean change(int updateType, String market, String code, String name, int type) {
        UpdateCodeTableBean bean = stock(new UpdateCodeTableBean(), market, code, name, type);
        bean.setUpdateType(updateType);
        bean.setAbbreviation("CS");
        return bean;
    }

    @Test
    public void listCachePagesAndReplacesRowsBySelectTypeAndGroup() throws Exception {
        Await.freshListCache();
        ListCacheDBManager db = ListCacheDBManager.getInstance(app);
        // Rows are stored under a select type and a group key. Both groups share the select type
        // here, yet they stay separate.
        db.update(cacheRows("600000", "600036", "601398"), "测试", "1");
        db.update(cacheRows("000001"), "测试", "2");
        HashMap<String, String> mapper = new HashMap<String, String>();
        // The mapper ties bean properties to column names for query; a null mapper is refused
        // below.
        mapper.put("code", "_code");
        mapper.put("cacheCol1", "_cache1");
        // Pages are 1-based: page 1 of size 2 returns the first two rows in insert order, and page
        // 2 returns the third.
        ArrayList<ListCacheBean> first = db.query("测试", "1", "1", "2", mapper, ListCacheBean.class);
        assertEquals("600000 600036", codes(first));
        assertEquals("1.5", first.get(0).getCacheCol1());
        assertEquals("601398", codes(ListCacheDBManager.query(app, "测试", "1", "2", "2")));
        // 页号不是数字时取前 5 行
        assertEquals("600000 600036 601398", codes(ListCacheDBManager.query(app, "测试", "1", "x", "2")));

        // updateCache 只改各自代码的行
        ArrayList<ListCacheBean> changed = cacheRows("600000", "600036");
        changed.get(0).setCacheCol1("2.5");
        // updateCache matches rows by code, so only 600000 changes, while 601398, absent from the
        // batch, keeps its row and position.
        db.updateCache(changed, "测试", "1");
        ArrayList<ListCacheBean> rows = ListCacheDBManager.query(app, "测试", "1", "1", "10");
        assertEquals("600000 600036 601398", codes(rows));
        assertEquals("2.5", rows.get(0).getCacheCol1());
        assertEquals("1.5", rows.get(1).getCacheCol1());

        // Unlike updateCache, update replaces the whole group, leaving only 600519.
        db.update(cacheRows("600519"), "测试", "1");
        assertEquals("600519", codes(ListCacheDBManager.query(app, "测试", "1", "1", "10")));
        db.delete("测试", "1");
        // Deleting group 1 leaves group 2 of the same select type in place.
        assertFalse(db.checkCacheTable("测试", "1"));
        assertTrue(db.checkCacheTable("测试", "2"));
        db.delete("测试", "2");

        try { db.insert(cacheRows("600000"), "", "1"); fail(); } catch (ParamterWrongException expected) { }
        try { db.insert(null, "测试", "1"); fail(); } catch (ParamterWrongException expected) { }
        try { db.delete("测试", null); fail(); } catch (ParamterWrongException expected) { }
        try { db.checkCacheTable("", "1"); fail(); } catch (ParamterWrongException expected) { }
        try { db.query("测试", "1", "1", "2", null, ListCacheBean.class); fail(); } catch (ParamterWrongException expected) { }
        try { ListCacheDBManager.query(app, "测试", "", "1", "2"); fail(); } catch (ParamterWrongException expected) { }
    }

    @Test
    public void codeTableSearchRanksPagesAndLeavesOutHKConnectUnlessAsked() {
        // The config must be loaded before its DATABASE_FILE_NAME can name the code-table file.
        QuotationConfigUtils.loadQuotationConfig(app);
        CodeTableDBManager db = CodeTableDBManager.getInstance(app, QuotationConfigUtils.getConfigValue("DATABASE_FILE_NAME"));
        // updateType drives each entry. Afterwards 797901 carries its type-1 rename and 797902 is
        // gone after its type-0 entry, so 2 adds, 1 updates and 0 removes.
        db.insertAndUpdateAndDelete(Arrays.asList(change(2, "HK", "07979", "港股甲", -2), change(2, "SH", "797901", "沪股乙", 9),
                change(2, "SZ", "797902", "深股丙", 0), change(1, "SH", "797901", "沪股乙改", 9), change(0, "SZ", "797902", "", 0)));
        // IS_NEED_GG_SEARCH lives in shared config and is changed below, so its value is saved for
        // the finally block.
        String ggSearch = QuotationConfigUtils.getConfigValue("IS_NEED_GG_SEARCH");
        try {
            assertEquals("沪股乙改", db.querySensitive("797901", "SH").getName());
            assertNull(db.querySensitive("797902", "SZ"));
            // Two rows match "7979": HK 07979 and SH 797901, since the batch removed 797902.
            assertEquals(2, db.fuzzyQuery("7979").size());
            // 代码以关键字开头的排在前面，分页从 1 开始
            assertEquals("797901", codes(db.fuzzyQuery("7979", 1, 1)));
            // 797901 starts with the keyword and ranks first, while 07979 only contains it, so it
            // lands on page 2.
            assertEquals("07979", codes(db.fuzzyQuery("7979", 2, 1)));
            QuotationConfigUtils.getConfig().put("IS_NEED_GG_SEARCH", "false");
            // With the flag set to "false", the HK row of type −2 drops out even though ten rows
            // would fit.
            assertEquals("797901", codes(db.fuzzyQuery("7979", 1, 10)));

            db.saveDataBaseUpDateDate("20160104");
            assertEquals("20160104", db.queryDataBaseUpdateDate());

            try { db.fuzzyQuery(""); fail(); } catch (ParamterWrongException expected) { }
            // Page and page size must both be at least 1.
            try { db.fuzzyQuery("7979", 0, 10); fail(); } catch (ParamterWrongException expected) { }
            try { db.fuzzyQuery("7979", 1, 0); fail(); } catch (ParamterWrongException expected) { }
            try { db.querySensitive("797901", ""); fail(); } catch (ParamterWrongException expected) { }
            try { db.saveDataBaseUpDateDate(""); fail(); } catch (ParamterWrongException expected) { }
        } finally {
            QuotationConfigUtils.getConfig().put("IS_NEED_GG_SEARCH", ggSearch);
            // Only the two surviving rows need deleting; otherwise the shared code-table file
            // would keep them for later runs.
            db.delete("HK", "07979");
            db.delete("SH", "797901");
        }
    }

    @Test
    public void historyRejectsDuplicatesAndEmptyKeys() {
        HistoryDBManager db = HistoryDBManager.getInstance(app);
        // The manager is a shared singleton, so the table is emptied first.
        db.deleteAll();
        db.insert(stock(new HistoryBean(), "SH", "600000", "浦发银行", 9));
        db.insert(stock(new HistoryBean(), "SZ", "000001", "平安银行", 0));
        // Unlike the watch list, a repeated entry throws RecordAlreadyExistException, and the
        // count stays at 2.
        try { db.insert(stock(new HistoryBean(), "SH", "600000", "浦发银行", 9)); fail(); } catch (RecordAlreadyExistException expected) { }
        assertEquals(2, db.count());
        assertEquals("600000 000001", codes(db.query()));
        assertEquals(9, db.query("浦发银行", "SH", "600000").getType());

        // Delete and single-row query key on name, market and code together.
        db.delete("浦发银行", "SH", "600000");
        assertNull(db.query("浦发银行", "SH", "600000"));
        try { db.insert(null); fail(); } catch (ParamterWrongException expected) { }
        try { db.delete("平安银行", "", "000001"); fail(); } catch (ParamterWrongException expected) { }
        try { db.query("平安银行", "SZ", null); fail(); } catch (ParamterWrongException expected) { }
        db.deleteAll();
        assertEquals(0, db.count());
    }

    @Test
    public void watchListSortsCountsClicksAndMergesTheServerList() {
        OptionalDBManager db = OptionalDBManager.getInstance(app);
        db.deleteAll();
        db.insert("浦发银行", "9", "SH", "600000", 0, "u1");
        db.insert("平安银行", "0", "SZ", "000001", 1, "u1");
        // A repeated insert is ignored without an exception, so the count stays at 2.
        db.insert("平安银行", "0", "SZ", "000001", 1, "u1");
        assertEquals(2, db.count());
        // The fifth insert argument is the sort value. The default query lists sort 1 before 0,
        // and after updateSort gives 600000 sort 5 it comes first again; the explicit asc query
        // reverses that order.
        assertEquals("000001 600000", codes(db.query("u1")));
        assertEquals("600000 000001", codes(db.query("u1", "_stock_sort", "asc")));
        db.updateSort("600000", "SH", 5, "u1");
        assertEquals("600000 000001", codes(db.query("u1")));

        db.insertClickCount("浦发银行", "SH", "600000", "u1");
        db.insertClickCount("浦发银行", "SH", "600000", "u1");
        assertEquals(2, db.queryClickedClick("浦发银行", "SH", "600000", "u1"));
        // queryHot orders by click count, and 600000 has 2.
        assertEquals("600000 000001", codes(db.queryHot("u1")));

        OptionalBean quote = stock(new OptionalBean(), "SH", "600000", "浦发银行", 9);
        quote.setNow(10.5);
        quote.setUserId("u1");
        // updateData finds the row by market, code and user and stores the new price.
        db.updateData(quote);
        assertEquals(10.5, db.query("浦发银行", "SH", "600000", "u1").getNow(), 0);

        // 服务器列表 "市场|代码|名称|点击数|类型,…"：本地已有的代码、点击数非数字、缺字段的条目都跳过
        OptionalBean server = new OptionalBean();
        server.setMarketCodeName("SZ|000001|平安银行|7|0,HK|00700|腾讯控股|4|-2,SH|600036|招商银行|x|9,SH|601398|工商银行|1|");
        // The second list is the current local watch list, used to skip codes already held. 000001
        // is skipped as local, 600036 for its click count "x" and 601398 for its empty type,
        // leaving only 00700.
        db.insert(new ArrayList<OptionalBean>(Arrays.asList(server)), new ArrayList<OptionalBean>(db.query("u1")), "u1");
        assertEquals(3, db.count());
        OptionalBean merged = db.query("腾讯控股", "HK", "00700", "u1");
        assertEquals(4, merged.getClickedCount());
        assertEquals(-2, merged.getType());
        // The merged row gets sort 6, one above the current maximum of 5, and keeps click count 4
        // and type −2 from the server entry.
        assertEquals(6, merged.getSort());

        db.delete("腾讯控股", "HK", "00700", "u1");
        assertEquals(2, db.count());
        try { db.insert("招商银行", "9", "SH", "", 0, "u1"); fail(); } catch (ParamterWrongException expected) { }
        try { db.query("浦发银行", "SH", "600000", ""); fail(); } catch (ParamterWrongException expected) { }
        try { db.updateSort("600000", "SH", 1, null); fail(); } catch (ParamterWrongException expected) { }
        try { db.updateData(new OptionalBean()); fail(); } catch (ParamterWrongException expected) { }
        try { db.insertClickCount("浦发银行", "", "600000", "u1"); fail(); } catch (ParamterWrongException expected) { }
        // deleteByUserId removes every row of u1, which here is all of them.
        db.deleteByUserId("u1");
        assertEquals(0, db.count());
    }
}
