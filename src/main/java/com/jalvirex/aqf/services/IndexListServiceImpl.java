/*
 * Serves the index quotation list. It builds a Request21000 with field, type, sort and paging
 * parameters and runs it on the activity. The returned ListCacheBean rows are written to the
 * database cache and then handed to the caller's ICallBack; readFromDataBase reads cached pages
 * back under the same module name and "1" key. When built with a module list, refreshData and
 * onResume go through that list, turning each entry into a type with getFieldValue. Each type is
 * then fetched and its results pushed to observers, while onStop stops the per-type timers that
 * onResume started.
 */
package com.jalvirex.aqf.services;

import android.content.Context;
import android.os.Bundle;

import com.android.thinkive.framework.compatible.Parameter;
import com.android.thinkive.framework.compatible.ResponseAction;
import com.android.thinkive.framework.compatible.TKFragmentActivity;
import com.jalvirex.aqf.bean.ListCacheBean;
import com.jalvirex.aqf.bean.parameter.BasicServiceParameter;
import com.jalvirex.aqf.bean.parameter.IndexServiceParam;
import com.jalvirex.aqf.exceptions.ParamterWrongException;
import com.jalvirex.aqf.interfaces.ICallBack;
import com.jalvirex.aqf.requests.Request21000;
import com.jalvirex.aqf.utils.DateUtils;
import com.jalvirex.aqf.utils.QuotationConfigUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimerTask;

public class IndexListServiceImpl extends BasicListService {

    /**
     * 接口模块名称
     */
    private String mFragmentName = "指数";
    /* 模块配置 */
    private List<String> mModules = null;
    /**
     * One flag for every module's timer task: the first tick to run, whichever module it belongs
     * to, skips the refresh-time check and clears the flag. Nothing sets it back to true, so after
     * onStop and onResume every tick goes through the check.
     */
    private boolean isFirst = true;

    //排序规则：正序,逆序
    public static final int SORT_NORMAL = 2;
    public static final int SORT_UP = 1;
    public static final int SORT_DOWN = 0;
    public static final int SORT_BY_NOW_PRICE = 2;
    public static final int SORT_BY_UP_PERCENT = 1;
    /**
     * This is the only type the switch statements handle; any other type falls through and the
     * callback is never called.
     */
    public static final int INDEX_QUOTATION_LIST_TYPE = 1;


    /**
     * The only constructor that sets mModules, which refreshData(ICallBack), onResume and onStop
     * iterate.
     */
    public IndexListServiceImpl(TKFragmentActivity activity, List<String> modules) {
        this.mTkFragmentActivity = activity;
        this.mModules = modules;
    }

    /**
     * Leaves mModules null: refreshData(ICallBack) then throws, and onResume and onStop do
     * nothing.
     */
    public IndexListServiceImpl(TKFragmentActivity activity) {
        this.mTkFragmentActivity = activity;
    }

    @Override
    public void getDataList(int type, ICallBack callBack) {

        switch (type) {
            case INDEX_QUOTATION_LIST_TYPE:
                // Default request: sort 1 with order 0, first page, 20 rows per page.
                indexQuotationList(SORT_BY_UP_PERCENT,SORT_DOWN,1, 20, callBack);
                break;
        }
    }

    @Override
    public void getDataList(BasicServiceParameter parameter, ICallBack callBack) {
        // The cast throws ClassCastException if another BasicServiceParameter subclass is passed.
        IndexServiceParam param = (IndexServiceParam) parameter;
        int type = param.getServiceType();
        int sortBy = param.getSortBy();
        int order = param.getOrder();
        int curPage = param.getCurPage();
        int rowOfPage = param.getRowOfPage();
        // Validation runs before any request is sent, so curPage 0 or rowOfPage 0 throws
        // ParamterWrongException with nothing sent; sortBy and order may be 0 but not negative.
        if ((type == -999) || (sortBy < 0) || (order < 0) || (curPage <= 0) || (rowOfPage <= 0)) {
            throw new ParamterWrongException();
        }
        switch (type) {
            case INDEX_QUOTATION_LIST_TYPE:
                indexQuotationList(sortBy,order,curPage,rowOfPage, callBack);
                break;
        }
    }

    /**
     * 从数据库获取缓存数据
     *
     * @param type
     * @param callBack
     */
    @Override
    public void getDataCache(int type, ICallBack callBack) {

        switch (type) {
            case INDEX_QUOTATION_LIST_TYPE:
                // Arguments are strings: module name, the same "1" used when writing in
                // indexQuotationList, then page 1 and 20 rows, matching the default network fetch.
                readFromDataBase(mFragmentName, "1", "1", "20", callBack);
                break;
        }
    }

    /**
     * 从数据库获取缓存数据
     *
     * @param parameter
     * @param callBack
     */
    @Override
    public void getDataCache(BasicServiceParameter parameter, ICallBack callBack) {

        IndexServiceParam param = (IndexServiceParam) parameter;

        int type = param.getServiceType();
        int curPage = param.getCurPage();
        int rowOfPage = param.getRowOfPage();

        // Sort fields are not checked here because the database read takes only the page and row
        // count.
        if (type == -999 || curPage <= 0 || rowOfPage <= 0) {
            throw new ParamterWrongException();
        }

        switch (type) {
            case INDEX_QUOTATION_LIST_TYPE:
                //进行数据筛选查询
                readFromDataBase(mFragmentName, "1", curPage + "",
                        rowOfPage + "", callBack);
                break;
        }
    }

    /**
     * 获取指数行情列表数据
     * @param curPage 当前页
     * @param rowOfPage 每页几条
     * @param callBack 回调
     */
    private void indexQuotationList(int sort,int order,int curPage, int rowOfPage, final ICallBack callBack) {

        // Maps each bean property to a column index in a returned row. Keep indices 0 to 6 in step
        // with the seven colon-separated ids of the field parameter below, e.g. index 0 (name)
        // with 22 and index 6 (cacheCol3) with 1; a new field needs both an id there and an index
        // here.
        Map<String, Integer> mapper = new HashMap<>();

        mapper.put("name", 0);//指数名称
        mapper.put("code", 1);//指数代码
        mapper.put("market", 2);//市场名称
        mapper.put("type", 3);//指数类型
        mapper.put("cacheCol1", 4);
        mapper.put("cacheCol2", 5);
        mapper.put("cacheCol3", 6);


        Parameter parameter = new Parameter();
        //    22:24:23:21:2:3:1 参数对应后台接口取数据的顺序
        parameter.addParameter("field", "22:24:23:21:2:3:1");//指数行情列表字段
        parameter.addParameter("type", "7:15");
        parameter.addParameter("sort", sort + "");
        parameter.addParameter("order", order + "");
        parameter.addParameter("curPage", curPage + "");
        parameter.addParameter("rowOfPage", rowOfPage + "");

        // The request runs through the activity, and the mapper and ListCacheBean.class tell
        // Request21000 how to turn response rows into beans.
        mTkFragmentActivity.startTask(new Request21000(parameter, new ResponseAction() {
            @SuppressWarnings("unchecked")
                    @Override
                    protected void onOK(Context context, Bundle bundle) {
                        ArrayList<ListCacheBean> list = bundle.getParcelableArrayList("Request21000");
                        // The page is cached before the caller sees it, keyed by mFragmentName and
                        // "1", the same pair getDataCache reads with.
                        writeIntoDataBase(list, mFragmentName, "1", null);
                        callBack.successCallBack(list);
                    }

                    @Override
                    protected void onServerError(Context context, Bundle bundle) {
                        // Server, network and internal errors are all forwarded the same way, with
                        // the errorCode and errorInfo strings from the bundle.
                        callBack.failCallBack(
                                bundle.getString("errorCode"),
                                bundle.getString("errorInfo"));
                    }

                    @Override
                    protected void onNetError(Context context, Bundle bundle) {
                        callBack.failCallBack(
                                bundle.getString("errorCode"),
                                bundle.getString("errorInfo"));
                    }

                    @Override
                    protected void onInternalError(Context context, Bundle bundle) {
                        callBack.failCallBack(
                                bundle.getString("errorCode"),
                                bundle.getString("errorInfo"));
                    }
                }, mapper, ListCacheBean.class)

        );
    }

    @Override
    public void refreshData(final ICallBack uiCallBack) throws ParamterWrongException {
        // Only the two-argument constructor sets mModules.
        if (mModules == null) {
            throw new ParamterWrongException("modules is null can not call this method.please call refreshData(type,uiCallBack)");
        }

        for (int i = 0; i < mModules.size(); i++) {
            // getFieldValue turns the module string into an Integer type; it is final so the
            // callbacks below can use it as the observer key.
            final Integer type = (Integer) getFieldValue(mModules.get(i));
            getDataList(type.intValue(), new ICallBack() {
                @Override
                public void successCallBack(Object object) {
                    // Observers are notified before the UI callback. With several modules, the UI
                    // callback fires once for each module's success or failure.
                    notifyDataObserver(type, object);
                    //回调给 UI
                    uiCallBack.successCallBack(object);
                }

                @Override
                public void failCallBack(String errorCode, String errorInfo) {
                    //回调给 UI
                    uiCallBack.failCallBack(errorCode, errorInfo);
                }

            });
        }
    }

    @Override
    public void refreshData(final int type, final ICallBack uiCallBack) {
        // Unlike refreshData(ICallBack), results go only to the UI callback and observers are not
        // notified.
        getDataList(type, new ICallBack() {

            @Override
            public void successCallBack(Object object) {
                uiCallBack.successCallBack(object);
            }

            @Override
            public void failCallBack(String errorCode, String errorInfo) {
                uiCallBack.failCallBack(errorCode, errorInfo);
            }
        });
    }

    /**
     * 开始轮询计时器
     */
    @Override
    public void onResume() {
        if (mModules != null) {
            for (int i = 0; i < mModules.size(); i++) {
                final Integer type = (Integer) getFieldValue(mModules.get(i));
                // Each module gets its own timer keyed by its type, which onStop reuses to stop
                // it; refreshtime is read at the moment startTimer is called.
                startTimer(type, mTkFragmentActivity, "is_trade_date", new TimerTask() {
                    @Override
                    public void run() {
                        if (isFirst) {
                            getDataList(type.intValue(), new ICallBack() {
                                @Override
                                public void successCallBack(Object object) {
                                    notifyDataObserver(type, object);
                                }

                                @Override
                                public void failCallBack(String errorCode, String errorInfo) {
                                }
                            });
                            // After the first fetch, refreshtime becomes the configured price
                            // refresh interval, which later startTimer calls will read.
                            refreshtime = QuotationConfigUtils.sPriceRefreshInterval;
                            isFirst = false;
                        } else {
                            // Later ticks fetch only when DateUtils.isRefreshTime accepts the
                            // current time for "AB"; otherwise the tick does nothing. Failures are
                            // ignored in both branches.
                            if (DateUtils.isRefreshTime(System.currentTimeMillis(), "AB")) {
                                getDataList(type.intValue(), new ICallBack() {
                                    @Override
                                    public void successCallBack(Object object) {
                                        notifyDataObserver(type, object);
                                    }

                                    @Override
                                    public void failCallBack(String errorCode, String errorInfo) {
                                    }
                                });
                            }
                        }
                    }
                }, refreshtime);
            }
        }
    }

    /**
     * 停止计时器计时
     */
    @Override
    public void onStop() {

        if (mModules != null) {

            for (int i = 0; i < mModules.size(); i++) {
                Integer type = (Integer) getFieldValue(mModules.get(i));
                // Stops the timer with the same type key that onResume started it with.
                stopTimer(type);
            }
        }

    }
}
