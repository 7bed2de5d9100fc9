/*
 * Searches the stock code table for the search screen, keeps the accumulated results and the
 * search history, and applies incremental code-table updates. getSearchList chooses a source by
 * date: when the stored "lastUpdateTime" preference differs from today in yyyyMMdd form it queries
 * the server through getNetworkQuery, and otherwise it queries the local code-table database,
 * falling back to the network when that page is empty. Either path can filter by type, appends to
 * mSearchList and hands that same list object to the callback. insertHistory indexes into
 * mSearchList, so it depends on what the last search or getHistoryList put there.
 */
package com.jalvirex.aqf.services;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.android.thinkive.framework.compatible.Parameter;
import com.android.thinkive.framework.compatible.ResponseAction;
import com.android.thinkive.framework.compatible.TKFragmentActivity;
import com.android.thinkive.framework.util.PreferencesUtil;
import com.jalvirex.aqf.bean.CodeTableBean;
import com.jalvirex.aqf.bean.HistoryBean;
import com.jalvirex.aqf.bean.UpdateCodeTableBean;
import com.jalvirex.aqf.db.manager.CodeTableDBManager;
import com.jalvirex.aqf.db.manager.HistoryDBManager;
import com.jalvirex.aqf.interfaces.ICallBack;
import com.jalvirex.aqf.requests.Request21007;
import com.jalvirex.aqf.requests.Request60003;
import com.jalvirex.aqf.requests.RequestSearchDataBase;
import com.jalvirex.aqf.utils.QuotationConfigUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 股票代码搜索 service
 */
public class StockCodeSearchServiceImpl {

    // 存储搜索到的数据，用于返回页面
    private ArrayList<CodeTableBean> mSearchList;
    /**
     * Page bookkeeping for callers, starting at page 1 with 20 rows; getSearchList is given its
     * page and size as arguments.
     */
    private int mCurrentPage = 1;
    private int mPageSize = 20;
    public TKFragmentActivity mTkFragmentActivity;
    private CodeTableDBManager mCodeTableDBManager;

    private HistoryDBManager mHistoryDBManager;

    /**
     * 沪市
     */
    public static final int SEARCH_HS = 1;
    /**
     * 港股
     */
    public static final int SEARCH_HK = 2;
    /**
     * 港股 沪市
     */
    public static final int SEARCH_HK_HS = 3;
    /**
     * 沪市 港股
     */
    public static final int SEARCH_HS_HK = 4;

    public StockCodeSearchServiceImpl(TKFragmentActivity tkFragmentActivity) {
        mTkFragmentActivity = tkFragmentActivity;
        initObject();
    }

    private void initObject() {
        mSearchList = new ArrayList<CodeTableBean>();
        mHistoryDBManager = HistoryDBManager.getInstance(mTkFragmentActivity);
        // Both managers come from getInstance with the activity as context; the code table opens
        // the file named by the DATABASE_FILE_NAME config value.
        mCodeTableDBManager = CodeTableDBManager.getInstance(mTkFragmentActivity, QuotationConfigUtils
                .getConfigValue("DATABASE_FILE_NAME"));
    }

    /**
     * 获取搜索历史List的数量
     *
     */
    public final int getHistoryListCount() {
        // Runs a full history query only to count it; the cast needs query() to return an
        // ArrayList.
        ArrayList<HistoryBean> historyList = (ArrayList<HistoryBean>) mHistoryDBManager.query();
        return historyList.size();
    }

    /**
     * 获取搜索历史并添加到List中去,并返回给调用者，
     *
     */
    public final ArrayList<CodeTableBean> getHistoryList() {
        // Replaces the current search results with the history rows, so a later
        // insertHistory(position) indexes into history.
        ArrayList<HistoryBean> historyList = (ArrayList<HistoryBean>) mHistoryDBManager.query();
        historyAddSearchList(historyList);
        return mSearchList;
    }

    /**
     * 分页加载添加显示
     *
     */
    public final void pageAddSearchList(ArrayList<CodeTableBean> querySearchList) {
        // Appends rather than replaces, so successive pages build up in mSearchList until
        // clearSearchList or getHistoryList clears it.
        for (int i = 0; i < querySearchList.size(); i++) {
            mSearchList.add(querySearchList.get(i));
        }
    }

    /**
     * 删除 指定市场类型的股票
     *
     */
    private ArrayList<CodeTableBean> filter(ArrayList<CodeTableBean> pArrayList, String[] pFilterTypeStr) {
        // Edits pArrayList in place and returns it. Each type is compared as its string form, so
        // type 3 matches "3"; after a removal i steps back so the element that slid into slot i is
        // checked too. A null filter array removes nothing.
        for (int i = 0; i < pArrayList.size(); i++) {
            if (pFilterTypeStr != null && Arrays.asList(pFilterTypeStr).contains(pArrayList.get(i).getType() + "")) {
                pArrayList.remove(i);
                --i;
            }
        }
        return pArrayList;
    }

    /**
     * 核心获取数据
     *
     */
    public final void getSearchList(final String key, final int pageNo, final int pagesize, final boolean pIsFilter,
            final String[] pFilterTypeStr, final int marketType, final ICallBack uiCallBack) {
        // The local table is used only when "lastUpdateTime" holds today's date in this same
        // yyyyMMdd form; any other stored value, or none, sends the search to the network.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
        if (!formatter.format(new Date()).equals(
                PreferencesUtil.getString(mTkFragmentActivity, "lastUpdateTime"))) {
            // The network path pages by pageNo too.
            getNetworkQuery(key, pIsFilter, pageNo, pagesize, pFilterTypeStr, marketType, uiCallBack);
        } else {
            // Page number and row count go as strings; RequestSearchDataBase runs the query
            // against mCodeTableDBManager.
            Parameter parameter = new Parameter();
            parameter.addParameter("key", key);
            parameter.addParameter("currentpage", String.valueOf(pageNo));
            parameter.addParameter("rowofpage", String.valueOf(pagesize));
            mTkFragmentActivity.startTask(new RequestSearchDataBase(parameter, new ResponseAction() {

                @Override
                protected void onOK(Context context, Bundle data) {
                    // Local rows come back under the key "stockCachSearchRequest", not under the
                    // request class name.
                    ArrayList<CodeTableBean> dataList = data
                            .getParcelableArrayList("stockCachSearchRequest");

                    // An empty local page falls back to the same page of the network query.
                    if (dataList.size() == 0) {
                        getNetworkQuery(key, pIsFilter, pageNo, pagesize, pFilterTypeStr, marketType, uiCallBack);
                    } else {
                        // Filtering runs after the page is fetched, so a filtered page can hold
                        // fewer than pagesize rows.
                        if (pIsFilter) {
                            dataList = StockCodeSearchServiceImpl.this.filter(dataList, pFilterTypeStr);
                        }
                        pageAddSearchList(dataList);
                        uiCallBack.successCallBack(mSearchList);
                    }

                }

                // All three error paths pass errorCode and errorInfo to the caller.
                @Override
                protected void onServerError(Context context, Bundle data) {
                    uiCallBack.failCallBack(data.getString("errorCode"), data.getString("errorInfo"));

                }

                @Override
                protected void onNetError(Context context, Bundle data) {
                    uiCallBack.failCallBack(data.getString("errorCode"), data.getString("errorInfo"));

                }

                @Override
                protected void onInternalError(Context context, Bundle data) {
                    uiCallBack.failCallBack(data.getString("errorCode"), data.getString("errorInfo"));

                }

            }, mCodeTableDBManager));
        }
    }

    // ----------------------------------------------------------更新码表--------------------------------------------------------------------

    /**
     * 增量更新股票信息
     *
     */
    public void updateStockIncrementally(String time, final ICallBack uiCallBack) {
        Parameter parameter = new Parameter();
        parameter.addParameter("startDate", time);

        // Column indices in each response row: type comes from column 3, code from column 5, and
        // column 4 is not mapped.
        Map<String, Integer> resultHash = new HashMap<String, Integer>();
        resultHash.put("abbreviation", 0);
        resultHash.put("name", 1);
        resultHash.put("market", 2);
        resultHash.put("code", 5);
        resultHash.put("type", 3);
        resultHash.put("updateType", 6);

        mTkFragmentActivity.startTask(new Request60003(parameter, new ResponseAction() {

            @Override
            protected void onOK(Context context, Bundle data) {
                final Bundle finalData = data;
                // The database writes run on a new thread, and successCallBack(null) is called
                // from that thread once they finish, not from the thread that ran onOK.
                new Thread() {
                    @Override
                    public void run() {
                        List<UpdateCodeTableBean> updateCodeTableBeanList = finalData
                                .getParcelableArrayList(Request60003.class.getSimpleName());
                        // An empty list skips the writes but still reports success.
                        if (!updateCodeTableBeanList.isEmpty()) {
                            updateData(updateCodeTableBeanList);
                        }
                        uiCallBack.successCallBack(null);
                    }
                }.start();

            }

            // Every request error arrives here and is passed on to uiCallBack.
            @Override
            protected void onServerError(Context context, Bundle data) {
                Log.e("SERVICE", "更新码表请求出错");
                uiCallBack.failCallBack(data.getString("errorCode"), data.getString("errorInfo"));
            }

            // Network and internal errors are only logged; uiCallBack is not called for them.
            @Override
            protected void onNetError(Context context, Bundle data) {
                Log.e("SERVICE", "更新码表请求出错");
            }

            @Override
            protected void onInternalError(Context context, Bundle data) {
                Log.e("SERVICE", "更新码表请求出错");
            }

        }, resultHash, UpdateCodeTableBean.class));
    }

    /**
     * 更新本地股票数据
     *
     */
    private void updateData(List<UpdateCodeTableBean> updateStockDataList) {
        for (UpdateCodeTableBean updateBean : updateStockDataList) {
            // updateType chooses the action: 0 deletes by market and code, 1 updates, 2 inserts,
            // and any other value is skipped.
            switch (updateBean.getUpdateType()) {
                case 0:
                    mCodeTableDBManager.delete(updateBean.getMarket(), updateBean.getCode());
                    break;
                case 1:
                    mCodeTableDBManager.update(updateBean);
                    break;
                case 2:
                    mCodeTableDBManager.insert(updateBean);
                    break;
                default:
                    break;
            }
        }
    }

    // ----------------------------------------------------------更新码表--------------------------------------------------------------------

    /**
     * 提取 网络数据的查询
     *
     */
    private void getNetworkQuery(String key, final boolean pIsFilter, final int pageNo, final int pagesize,
            final String[] pFilterTypeStr, int marketType, final ICallBack uiCallBack) {
        // Maps bean properties to response columns 0 to 4.
        Map<String, Integer> resultHash = new HashMap<String, Integer>();
        resultHash.put("name", 0);
        resultHash.put("code", 1);
        resultHash.put("market", 2);
        resultHash.put("abbreviation", 3);
        resultHash.put("type", 4);

        Parameter parameter = new Parameter();
        parameter.addParameter("q", key);
        // 21007 takes no page number: it is asked for the first pageNo pages, and onOK keeps the
        // last of them.
        parameter.addParameter("count", "" + pageNo * pagesize);
        parameter.addParameter("is_start", "0");
        parameter.addParameter("field", "22:24:23:28:21");

        parameter.addParameter("type",
                "99:0:1:2:3:4:5:6:7:9:10:11:12:13:14:15:17:18:19:20:21:22:23:24:25:26:27:64:65:66:30");
        // marketType is sent as its decimal string.
        parameter.addParameter("marketType", "" + marketType);
        mTkFragmentActivity.startTask(new Request21007(parameter, new ResponseAction() {

            @Override
            protected void onOK(Context context, Bundle data) {
                ArrayList<CodeTableBean> dataList = data
                        .getParcelableArrayList(Request21007.class.getSimpleName());
                // Drops the rows of earlier pages. With pageNo 3 and pagesize 20 the request asked
                // for 60 rows, and the first 40 are cleared, leaving rows 41 to 60. If fewer than
                // 40 came back, all are cleared; pageNo 0 gives -20, which max clamps to 0, so
                // nothing is cleared.
                dataList.subList(0, Math.max(0, Math.min((pageNo - 1) * pagesize, dataList.size()))).clear();
                if (pIsFilter) {
                    dataList = filter(dataList, pFilterTypeStr);
                }
                pageAddSearchList(dataList);
                uiCallBack.successCallBack(mSearchList);

            }

            @Override
            protected void onServerError(Context context, Bundle data) {
                uiCallBack.failCallBack(data.getString("errorCode"), data.getString("errorInfo"));

            }

            @Override
            protected void onNetError(Context context, Bundle data) {
                uiCallBack.failCallBack(data.getString("errorCode"), data.getString("errorInfo"));

            }

            @Override
            protected void onInternalError(Context context, Bundle data) {
                uiCallBack.failCallBack(data.getString("errorCode"), data.getString("errorInfo"));

            }

        }, resultHash, CodeTableBean.class));
    }

    // ----------------------------------------------------------访问数据库--------------------------------------------------------------------

    /**
     * 插入查询数据库
     *
     */
    public final void insertHistory(int position) {
        // position indexes into mSearchList, so it must match the list the screen shows. A record
        // is added only when none with the same name, market and code exists, which keeps
        // duplicates out of history.
        CodeTableBean codeTableBean = mSearchList.get(position);
        HistoryBean historyBean = mHistoryDBManager.query(codeTableBean.getName(), codeTableBean.getMarket(),
                codeTableBean.getCode());
        if (historyBean == null) {
            historyBean = new HistoryBean();
            historyBean.setCode(codeTableBean.getCode());
            historyBean.setMarket(codeTableBean.getMarket());
            historyBean.setName(codeTableBean.getName());
            historyBean.setType(codeTableBean.getType());
            mHistoryDBManager.insert(historyBean);
        }
    }

    /**
     * 清空搜索历史记录
     *
     */
    public final void clearHistoryAll() {
        // Removes every history row; mSearchList is left unchanged.
        mHistoryDBManager.deleteAll();
    }

    // ----------------------------------------------------------访问数据库--------------------------------------------------------------------
    // ----------------------------------------------------------
    // get SET方法--------------------------------------------------------------------

    public int getmCurrentPage() {
        return mCurrentPage;
    }

    public final void addCurrentPage() {
        this.mCurrentPage++;
    }

    public void setCurrentPage(int currentPage) {
        this.mCurrentPage = currentPage;
    }

    public final void setPageSize(int pageSize) {
        this.mPageSize = pageSize;
    }

    public final int getPageSize() {
        return mPageSize;
    }

    public final ArrayList<CodeTableBean> getSearchList() {
        // Returns the field itself, so changes a caller makes to it change the service's results.
        return mSearchList;
    }

    public final void clearSearchList() {
        mSearchList.clear();
    }

    // ----------------------------------------------------------
    // get SET方法--------------------------------------------------------------------

    // ----------辅助
    // 方法-------------------------------------------------------------------
    /**
     * 为了统一结构 '历史记录的_codetable的数据，添加到主体显示的list中
     *
     */
    private void historyAddSearchList(ArrayList<HistoryBean> historyList) {
        // Each call rebuilds the list from scratch; HistoryBean rows fit into this CodeTableBean
        // list only because HistoryBean is a CodeTableBean subtype.
        mSearchList.clear();
        for (int i = 0; i < historyList.size(); i++) {
            mSearchList.add(i, historyList.get(i));
        }
    }

    // ----------辅助 方法-------------------------------------------------------------------
}
