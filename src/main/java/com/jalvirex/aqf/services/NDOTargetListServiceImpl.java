/*
 * Builds the list of option underlyings with two chained requests. Request 60001 returns one
 * sorted page of name, code, market and type. Those rows are then re-requested through 20000 as a
 * "market:code|…" list to get three extra columns. Types are regrouped into NDO_TARGET_STOCK or
 * NDO_TARGET_ETF, and the rows are written to the cache under mFragmentName and category "1"
 * before the callback fires. The cache reads use the same name and category. onResume starts one
 * timer per module name and each pushes fetched data to observers under that module's type; onStop
 * stops the same timers.
 */
package com.jalvirex.aqf.services;

import android.content.Context;
import android.os.Bundle;

import com.android.thinkive.framework.compatible.Parameter;
import com.android.thinkive.framework.compatible.ResponseAction;
import com.android.thinkive.framework.compatible.TKFragmentActivity;
import com.jalvirex.aqf.bean.ListCacheBean;
import com.jalvirex.aqf.bean.parameter.BasicServiceParameter;
import com.jalvirex.aqf.bean.parameter.NDOTargetServiceParam;
import com.jalvirex.aqf.constants.StockType;
import com.jalvirex.aqf.exceptions.ParamterWrongException;
import com.jalvirex.aqf.interfaces.ICallBack;
import com.jalvirex.aqf.requests.Request20000;
import com.jalvirex.aqf.requests.RequestNDO60001;
import com.jalvirex.aqf.utils.DateUtils;
import com.jalvirex.aqf.utils.QuotationConfigUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimerTask;

/**
 * 期权标的列表
 *
 *
 */
public class NDOTargetListServiceImpl extends BasicListService {
    /** 升序 */
    public static final int SORT_UP = 1;
    /** 降序 */
    public static final int SORT_DOWN = 0;
    /** 按最新价排序 */
    public static final int SORT_BY_NOW_PRICE = 2;
    /** 按涨跌幅排序 */
    public static final int SORT_BY_UP_PERCENT = 1;
    /** 获取期权标的列表 */
    public static final int NDO_TARGET_QUOTATION_LIST_TYPE = 1;

    /**
     * One flag shared by every module timer: the first timer to tick fetches at once and clears
     * it, so later module timers never get the immediate fetch and wait for refresh time.
     */
    private boolean isFirst = true;

    /**
     * Name key used both for writing the cache and for reading it back; the write and the reads
     * must use the same value.
     */
    private String mFragmentName = "期权标的";

    /**
     * Names resolved through getFieldValue into Integer types that act as timer keys, fetch types
     * and observer events; null means no timers are started.
     */
    private List<String> mModules = null;

    public NDOTargetListServiceImpl(TKFragmentActivity activity, List<String> modules) {
        mTkFragmentActivity = activity;
        mModules = modules;
    }

    public NDOTargetListServiceImpl(TKFragmentActivity activity) {
        mTkFragmentActivity = activity;
    }

    /**
     * 获取期权标的列表的方法
     *
     * @param type
     * @param callBack
     */
    @Override
    public void getDataList(int type, final ICallBack callBack) {
        // Default page: sort value 1 (by change percent), order 0 (descending), page 1, 20 rows
        // and type "60:61"; getDataCache(int) reads the same page 1 of 20 rows.
        switch (type) {
            case NDO_TARGET_QUOTATION_LIST_TYPE:
                newNDOTargetQuotationList(SORT_BY_UP_PERCENT, SORT_DOWN, 1, 20, "60:61",  callBack);
                break;

            default:

                break;
        }
    }

    /**
     * 发送期权列表的请求(接口60001)
     *
     * @param sort
     * @param order
     * @param curPage
     * @param rowOfPage
     * @param inputType
     * @param callBack
     */
    private void newNDOTargetQuotationList(final int sort, final int order, final int curPage, final int rowOfPage, final String inputType,
                                           final ICallBack callBack) {
        // 设置列映射关系
        Map<String, Integer> mapper = new HashMap<>();
        // These four positions match the four ids in the field string below.
        mapper.put("name", 0);
        mapper.put("code", 1);
        mapper.put("market", 2);
        mapper.put("type", 3);

        Parameter param = new Parameter();
        param.addParameter("field", "22:24:23:21");
        // Integers are sent as decimal strings, so for example rowOfPage 20 becomes "20".
        param.addParameter("sort", sort + "");
        param.addParameter("order", order + "");
        param.addParameter("curPage", curPage + "");
        param.addParameter("rowOfPage", rowOfPage + "");
        param.addParameter("type", inputType);

        mTkFragmentActivity.startTask(new RequestNDO60001(param, new ResponseAction() {
            @Override
            protected void onOK(Context context, Bundle bundle) {
                // 解析服务器返回数据并做相应业务处理
                ArrayList<ListCacheBean> list = bundle.getParcelableArrayList("RequestNDO60001");
                // This mapper shadows the outer one; the extra positions 4 to 6 fill cacheCol1 to
                // cacheCol3 from the three ids added to the field string below, seven ids in all.
                Map<String, Integer> mapper = new HashMap<String, Integer>();
                mapper.put("name", 0);
                mapper.put("code", 1);
                mapper.put("market", 2);
                mapper.put("type", 3);
                mapper.put("cacheCol1", 4);
                mapper.put("cacheCol2", 5);
                mapper.put("cacheCol3", 6);
                Parameter param = new Parameter();
                // For rows (m1, c1) and (m2, c2) this sends "m1:c1|m2:c2".
                param.addParameter("stock_list", getParameterStr(list));
                param.addParameter("field", "22:24:23:21:2:3:1");
                mTkFragmentActivity.startTask(new Request20000(param, new ResponseAction() {
                    @Override
                    protected void onOK(Context context, Bundle bundle) {
                        // 解析服务器返回数据并做相应业务处理
                        ArrayList<ListCacheBean> list = bundle.getParcelableArrayList("Request20000");
                        // The second request's rows replace the first list; a row whose type falls
                        // in neither group below keeps its original type.
                        for (ListCacheBean cb : list) {
                            // Any of the nine listed stock and board types becomes
                            // NDO_TARGET_STOCK.
                            if ((StockType.SH_A == cb.getType()) || (StockType.SH_B == cb.getType()) || (StockType.SZ_A == cb.getType()) || (StockType.SZ_B == cb.getType()) || (StockType.MIDDLE_SMALL_BOARD_MARKET == cb.getType()) || (StockType.THREE_BOARD_MARKET == cb.getType()) || (StockType.SECOND_BOARD_MARKET == cb.getType()) || (StockType.SH_OTHERS == cb.getType()) || (StockType.SZ_OTHERS == cb.getType())) {
                                cb.setType(StockType.NDO_TARGET_STOCK);
                            } else if ((StockType.SZ_CLOSE_END_FUNDS == cb.getType()) || (StockType.SH_CLOSE_END_FUNDS == cb.getType()) || (StockType.SZ_OPEN_END_FUNDS == cb.getType()) || (StockType.SH_OPEN_END_FUNDS == cb.getType()) || (StockType.SZ_LOF_FUNDS == cb.getType()) || (StockType.SH_TRANSACTIONAL_FUNDS == cb.getType())) {
                                cb.setType(StockType.NDO_TARGET_ETF);
                            }
                        }
                        // Writes the remapped rows under category "1" before the success callback,
                        // so a cache read made from that callback already sees them.
                        writeIntoDataBase(list, mFragmentName, "1", null);//将获取到的列表数据写入数据库，便于以后读取数据缓存
                        callBack.successCallBack(list);
                    }

                    @Override
                    protected void onServerError(Context context, Bundle bundle) {
                        // A failure of the second request reaches the same callBack as one of the
                        // first, so the caller cannot tell which step failed.
                        callBack.failCallBack(bundle.getString("errorCode"), bundle.getString("errorInfo"));
                    }

                    @Override
                    protected void onNetError(Context context, Bundle error) {
                        callBack.failCallBack(error.getString("errorCode"), error.getString("errorInfo"));
                    }

                    @Override
                    protected void onInternalError(Context context, Bundle error) {
                        callBack.failCallBack(error.getString("errorCode"), error.getString("errorInfo"));
                    }
                }, mapper, ListCacheBean.class));
            }

            @Override
            protected void onServerError(Context context, Bundle bundle) {
                // If 60001 fails, 20000 is never sent and nothing is cached.
                callBack.failCallBack(bundle.getString("errorCode"), bundle.getString("errorInfo"));
            }

            @Override
            protected void onNetError(Context context, Bundle error) {
                callBack.failCallBack(error.getString("errorCode"), error.getString("errorInfo"));
            }

            @Override
            protected void onInternalError(Context context, Bundle error) {
                callBack.failCallBack(error.getString("errorCode"), error.getString("errorInfo"));
            }
        }, mapper, ListCacheBean.class));

    }

    @Override
    public void getDataList(BasicServiceParameter param, ICallBack callBack) {
        //获取NDOTargetServiceParam数据类，便于提供获取数据信息
        NDOTargetServiceParam ndoTargetParam = (NDOTargetServiceParam) param;
        int type = ndoTargetParam.getServiceType();
        int sortBy = ndoTargetParam.getSortBy();
        int order = ndoTargetParam.getOrder();
        int curPage = ndoTargetParam.getCurPage();
        int rowOfPage = ndoTargetParam.getRowOfPage();
        String inputType = ndoTargetParam.getType();

        // Rejects a serviceType of -999, a negative sort or order, and a page or page size of zero
        // or less; inputType is not checked.
        if (type == -999 || sortBy < 0 || order < 0 || curPage <= 0 || rowOfPage <= 0) {//对不合法的参数进行校验并抛异常
            throw new ParamterWrongException();
        }

        // Only NDO_TARGET_QUOTATION_LIST_TYPE sends requests; other valid types return without
        // calling the callback.
        switch (type) {
            case NDO_TARGET_QUOTATION_LIST_TYPE:
                newNDOTargetQuotationList(sortBy, order, curPage, rowOfPage, inputType, callBack);
                break;

            default:

                break;
        }
    }

    @Override
    public void getDataCache(int type, ICallBack callBack) {
        switch (type) {
            case NDO_TARGET_QUOTATION_LIST_TYPE:
                readFromDataBase(mFragmentName, "1", "1", "20", callBack);//通过单表单分类方式查库读取数据缓存
                break;

            default:
                break;
        }
    }

    @Override
    public void getDataCache(BasicServiceParameter param, ICallBack callBack) {
        //获取NDOTargetServiceParam数据类，便于提供获取数据信息
        NDOTargetServiceParam ndoTargetParam = (NDOTargetServiceParam) param;
        int type = ndoTargetParam.getServiceType();
        int curPage = ndoTargetParam.getCurPage();
        int rowOfPage = ndoTargetParam.getRowOfPage();
        // The cache read checks only type, page and page size, because sort and order do not apply
        // to it.
        if (type == -999 || curPage <= 0 || rowOfPage <= 0) {//对不合法的参数进行校验并抛异常
            throw new ParamterWrongException();
        }

        switch (type) {
            case NDO_TARGET_QUOTATION_LIST_TYPE:
                // Page and size are passed as strings, for example page 2 with 20 rows becomes "2"
                // and "20".
                readFromDataBase(mFragmentName, "1", curPage + "", rowOfPage + "", callBack);//通过单表单分类方式查库读取数据缓存
                break;

            default:
                break;
        }
    }

    @Override
    public void refreshData(ICallBack uiCallBack) {
    }

    @Override
    public void refreshData(int type, final ICallBack uiCallBack) {
        // Forwards both outcomes unchanged to uiCallBack.
        getDataList(type, new ICallBack() {

            @Override
            public void successCallBack(Object obj) {
                uiCallBack.successCallBack(obj);
            }

            @Override
            public void failCallBack(String message, String errorInfo) {
                uiCallBack.failCallBack(message, errorInfo);
            }
        });//刷新数据的方式是直接调用取数据的方式，而不是具体进行URL拼接并发送再进行解析
    }

    @Override
    public void onResume() {
        if (mModules != null) {
            for (int i = 0; i < mModules.size(); i++) {
                // The cast throws ClassCastException if getFieldValue does not return an Integer
                // for this name.
                final Integer type = (Integer) getFieldValue(mModules.get(i));
                //定时查询：以type作为updateEvent调用startTimer()
                startTimer(type, mTkFragmentActivity, "is_trade_date", new TimerTask() {

                    @Override
                    public void run() {
                        //首次初始化后立即调用接口并返回数据
                        if (isFirst) {
                            // The first tick fetches without the time check; failures are dropped,
                            // so observers hear only successes.
                            getDataList(type, new ICallBack() {

                                @Override
                                public void successCallBack(Object obj) {
                                    notifyDataObserver(type, obj);
                                }

                                @Override
                                public void failCallBack(String message, String errorInfo) {

                                }
                            });
                            // The new interval applies only to timers started by later onResume
                            // calls.
                            refreshtime = QuotationConfigUtils.sPriceRefreshInterval;
                            isFirst = false;
                        }
                        //之后只在交易刷新时间内请求刷新数据
                        else {
                            // After the first tick, a fetch goes out only while the current time
                            // is inside the "AB" refresh window.
                            if (DateUtils.isRefreshTime(System.currentTimeMillis(), "AB")) {
                                getDataList(type, new ICallBack() {

                                    @Override
                                    public void successCallBack(Object obj) {
                                        notifyDataObserver(type, obj);
                                    }

                                    @Override
                                    public void failCallBack(String message, String errorInfo) {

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
                // The names are resolved the same way as in onResume, so each stopTimer call hits
                // the key that its timer was started with.
                Integer type = (Integer) getFieldValue(mModules.get(i));
                stopTimer(type);//通过解除type对定时的绑定来取消定时
            }
        }
    }

    private String getParameterStr(List<ListCacheBean> list) {
        StringBuffer result = new StringBuffer();
        // Builds "market:code" pairs in list order; an empty list gives an empty string.
        for (int i = 0; i < list.size(); i++) {
            result.append(list.get(i).getMarket()).append(":").append(list.get(i).getCode());
            // The separator goes only between pairs, so the result has no trailing "|".
            if (i < list.size() - 1) {
                result.append("|");
            }
        }
        return result.toString();
    }
}
