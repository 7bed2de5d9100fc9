/*
 * Loads sector lists by type through a quote request, stores each successful page in a local cache
 * under a fixed cache name plus the type, and passes it to the caller's ICallBack. Module names
 * given to the constructor are turned into integer types through getFieldValue. refreshData
 * fetches each module once and notifies the data observers, onResume starts one timer per module
 * keyed by its type, and onStop stops the same keys. A flag list built in the constructor, in
 * module order, lets each timer's first run fetch straight away. With the single-argument
 * constructor the modules stay null, so refreshData without a type throws and onResume and onStop
 * do nothing.
 */
package com.jalvirex.aqf.services;

import android.content.Context;
import android.os.Bundle;

import com.android.thinkive.framework.compatible.Parameter;
import com.android.thinkive.framework.compatible.ResponseAction;
import com.android.thinkive.framework.compatible.TKFragmentActivity;
import com.jalvirex.aqf.bean.ListCacheBean;
import com.jalvirex.aqf.bean.parameter.BasicServiceParameter;
import com.jalvirex.aqf.bean.parameter.HSServiceParam;
import com.jalvirex.aqf.bean.parameter.PlateServiceParam;
import com.jalvirex.aqf.exceptions.ParamterWrongException;
import com.jalvirex.aqf.interfaces.ICallBack;
import com.jalvirex.aqf.requests.Request30004;
import com.jalvirex.aqf.utils.DateUtils;
import com.jalvirex.aqf.utils.QuotationConfigUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimerTask;

/**
 * 板块列表 service
 */
public class PlateListServiceImpl extends BasicListService {
    /**
     * getDataList(int, ICallBack) sends SORT_BY_UP_PERCENT as the sort value and SORT_DOWN as the
     * order value.
     */
    public static final int SORT_DOWN = 0;// 排序方式 降序
    public static final int SORT_BY_UP_PERCENT = 1;// 按涨幅排序
    /**
     * A type such as these is sent as the bkType request parameter, and its text form is also the
     * cache key used with mFragmentName.
     */
    public static final int INDUSTRY_LIST_TYPE = 1;// 行业板块
    public static final int CONCEPT_LIST_TYPE = 2;// 概念板块
    public static final int REGIONAL_LIST_TYPE = 3;// 地区板块
    /**
     * Both the cache write in plateList and the reads in getDataCache use this name, so cached
     * rows are found by this name plus the type text.
     */
    private String mFragmentName = "板块";// 缓存名称
    /**
     * Holds one flag per module, at the same index as mModules, and each flag is true until that
     * module's timer has run once; it stays empty with the single-argument constructor.
     */
    private List<Boolean> isFirst = new ArrayList<Boolean>();
    private List<String> mModules = null;
    public PlateListServiceImpl(TKFragmentActivity tkFragmentActivity, List<String> modules) {
        this.mTkFragmentActivity = tkFragmentActivity;
        this.mModules = modules;
        // Adds one true flag per module so that isFirst.get(count) in onResume has an entry for
        // every module index; a null or empty list leaves the flags empty.
        if (modules != null && modules.size() > 0) {
            for (int i = 0; i < modules.size(); i++) {
                isFirst.add(true);
            }
        }
    }

    public PlateListServiceImpl(TKFragmentActivity tkFragmentActivity) {
        this.mTkFragmentActivity = tkFragmentActivity;
    }

    /**
     * 网络请求板块列表
     *
     * @param type     类型 行业 概念 地区
     * @param callBack
     */
    @Override
    public void getDataList(int type, ICallBack callBack) {
        // Always asks for the first page of 8 rows, sorted by up percent and descending; for type
        // 2 it sends sort=1, order=0, curPage=1, rowOfPage=8, bkType=2.
        plateList(type, SORT_BY_UP_PERCENT, SORT_DOWN, 1, 8, callBack);
    }

    @Override
    public void getDataList(BasicServiceParameter parameter, ICallBack callBack) {
        // The cast requires a PlateServiceParam, and any other parameter class throws
        // ClassCastException here.
        PlateServiceParam param = (PlateServiceParam) parameter;

        final int type = param.getServiceType();
        int sort = param.getSortBy();
        int order = param.getOrder();
        int curPage = param.getCurPage();
        int rowOfPage = param.getRowOfPage();
        // The check runs before any request is started, so a curPage of 0 or a sort of -1 throws
        // ParamterWrongException and the callback is never called.
        if (type == -999 || sort < 0 || order < 0 || curPage <= 0 || rowOfPage <= 0) {
            throw new ParamterWrongException();
        }
        plateList(type, sort, order, curPage, rowOfPage, callBack);
    }

    /**
     * 从sqlite数据库查询缓存
     *
     * @param type
     * @param callBack
     */
    @Override
    public void getDataCache(int type, ICallBack callBack) {
        // Reads page 1 with 5 rows for this type from the cache that plateList writes.
        readFromDataBase(mFragmentName, type + "", "1", "5", callBack);
    }

    @Override
    public void getDataCache(BasicServiceParameter parameter, ICallBack callBack) {
        // Unlike the list variant, this one casts to HSServiceParam and reads no sort or order.
        HSServiceParam param = (HSServiceParam) parameter;
        int type = param.getServiceType();
        int curPage = param.getCurPage();
        int rowOfPage = param.getRowOfPage();

        if (type == -999 || curPage <= 0 || rowOfPage <= 0) {
            throw new ParamterWrongException();
        }
        readFromDataBase(mFragmentName, type + "", curPage + "", rowOfPage + "", callBack);
    }

    private void plateList(final int type, int sort, int order, int curPage, int rowOfPage, ICallBack callBack) {
        // Maps each ListCacheBean property to a column position in a reply row; positions 0 to 4
        // match in count the five colon-separated ids sent in field.
        Map<String, Integer> mapper = new HashMap<String, Integer>();
        mapper.put("name", 0);
        mapper.put("code", 1);
        mapper.put("type", 2);
        mapper.put("cacheCol1", 3);
        mapper.put("cacheCol2", 4);

        Parameter param = new Parameter();
        param.addParameter("field", "22:24:21:1:38");
        param.addParameter("sort", sort + "");
        param.addParameter("order", order + "");
        param.addParameter("curPage", curPage + "");
        param.addParameter("rowOfPage", rowOfPage + "");
        param.addParameter("bkType", type + "");
        mTkFragmentActivity.startTask(new Request30004(param, new ResponseAction() {
            @Override
            protected void onOK(Context context, Bundle b) {
                ArrayList<ListCacheBean> dataList = b.getParcelableArrayList("Request30004");
                // Each successful page is cached under the cache name and type before being passed
                // on, and the same list object goes to the callback.
                writeIntoDataBase(dataList, mFragmentName, type + "", null);
                callBack.successCallBack(dataList);
            }

            @Override
            protected void onServerError(Context context, Bundle b) {
                // All three error paths pass the reply's errorCode and errorInfo to the callback
                // unchanged.
                callBack.failCallBack(b.getString("errorCode"), b.getString("errorInfo"));
            }

            @Override
            protected void onNetError(Context context, Bundle b) {
                callBack.failCallBack(b.getString("errorCode"), b.getString("errorInfo"));
            }

            @Override
            protected void onInternalError(Context context, Bundle b) {
                callBack.failCallBack(b.getString("errorCode"), b.getString("errorInfo"));
            }
        }, mapper, ListCacheBean.class));

    }

    @Override
    public void refreshData(final ICallBack uiCallBack) throws ParamterWrongException {
        // One request is sent per module, so uiCallBack is called once for each module's reply,
        // after the observers have been notified under that module's type.
        if (mModules != null) {
            for (int i = 0; i < mModules.size(); i++) {
                // getFieldValue must yield an Integer here; a null value fails when it is unboxed
                // for getDataList(int, ICallBack).
                final Integer type = (Integer) getFieldValue(mModules.get(i));
                this.getDataList(type, new ICallBack() {
                    @Override
                    public void successCallBack(Object result) {
                        notifyDataObserver(type, result);
                        uiCallBack.successCallBack(result);
                    }

                    @Override
                    public void failCallBack(String errorCode, String errMessage) {
                        uiCallBack.failCallBack(errorCode, errMessage);
                    }
                });
            }
        } else {
            throw new ParamterWrongException("modules is null can not call this method.please call refreshData(type,uiCallBack)");
        }
    }

    @Override
    public void refreshData(final int type, final ICallBack uiCallBack) {
        // Unlike refreshData(ICallBack), the result goes only to uiCallBack, and the data
        // observers are not notified.
        this.getDataList(type, new ICallBack() {
            @Override
            public void successCallBack(Object result) {
                uiCallBack.successCallBack(result);
            }

            @Override
            public void failCallBack(String errorCode, String errorMsg) {
                uiCallBack.failCallBack(errorCode, errorMsg);
            }
        });
    }

    @Override
    public void onResume() {
        if (mModules != null) {
            for (int i = 0; i < mModules.size(); i++) {
                // Each run reads the module's flag, so only its first run skips the refresh window.
                final int count = i;
                final Integer type = (Integer) this.getFieldValue(mModules.get(i));
                // Each timer is keyed by the module's type, the same key onStop passes to
                // stopTimer, and it is started with the refreshtime value as it stands at this
                // call.
                startTimer(type, mTkFragmentActivity, "is_trade_date", new TimerTask() {
                    @Override
                    public void run() {
                        // 第一次直接刷新并改用配置的刷新间隔，之后只在刷新时间段内刷新
                        if (isFirst.get(count)) {
                            getDataList(type, new ICallBack() {
                                @Override
                                public void successCallBack(Object result) {
                                    notifyDataObserver(type, result);
                                }

                                @Override
                                public void failCallBack(String errorCode, String errMessage) {

                                }
                            });
                            // refreshtime is one field shared by every module, so the first module
                            // to run changes the period for every startTimer call made afterwards.
                            refreshtime = QuotationConfigUtils.sPriceRefreshInterval;
                            isFirst.set(count, false);
                        } else {
                            // Later runs fetch only when DateUtils.isRefreshTime accepts the
                            // current time for "AB", so outside that window a tick does nothing;
                            // fetch failures are dropped in both branches.
                            if (DateUtils.isRefreshTime(System.currentTimeMillis(), "AB")) {
                                getDataList(type, new ICallBack() {
                                    @Override
                                    public void successCallBack(Object result) {
                                        notifyDataObserver(type, result);
                                    }

                                    @Override
                                    public void failCallBack(String errorCode, String errMessage) {

                                    }
                                });
                            }
                        }
                    }
                }, refreshtime);
            }
        }
    }

    @Override
    public void onStop() {
        if (mModules != null) {
            for (int i = 0; i < mModules.size(); i++) {
                // Each module is resolved to the same type key that onResume used, so every timer
                // started there is stopped.
                final Integer type = (Integer) this.getFieldValue(mModules.get(i));
                this.stopTimer(type);
            }
        }
    }



}
