/*
 * Fetches ranked market lists from the quote server and caches each result under a per-list key in
 * the "沪深" namespace. Each private fetch method builds a request Parameter and a mapper from
 * ListCacheBean fields to response columns, then starts a request task on the host activity. On
 * success it passes the ListCacheBean list to the caller and writes it with writeIntoDataBase; on
 * any error it forwards errorCode and errorInfo to failCallBack. getDataList picks a fetch method,
 * either from a list type with fixed paging or from a validated HSServiceParam, and getDataCache
 * reads the same keys back. With module names, refreshData, onResume and onStop fetch, refresh by
 * timer, and stop every module together.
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
import com.jalvirex.aqf.exceptions.ParamterWrongException;
import com.jalvirex.aqf.interfaces.ICallBack;
import com.jalvirex.aqf.requests.Request20000;
import com.jalvirex.aqf.requests.Request21000;
import com.jalvirex.aqf.requests.Request21100;
import com.jalvirex.aqf.requests.Request30004;
import com.jalvirex.aqf.requests.Request70001;
import com.jalvirex.aqf.utils.QuotationConfigUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimerTask;

/**
 * Title: 沪深排行榜
 * Description: 该类主要用于获取沪深指数、龙头板块、龙头概念、涨幅榜、
 * 跌幅榜的数据。每一个数据接口传入4个标准参数。
 * sortBy 指定排序规则
 * order排序顺序：0(降序) 1(升序)
 * curPage当前页数
 * rowOfPage 每页记录数
 * 如果以上 4个参数，有任何一个不在合理值内，将会抛出异常。
 */
public class HSListServiceImpl extends BasicListService {

    /**
     * One flag per module, in mModules order, set to true by the module constructor; onResume
     * reads flag i to pick the first-run branch, and that branch's task sets it to false. With the
     * single-argument constructor the list stays empty, which onResume never reads because
     * mModules is null there.
     */
    private List<Boolean> isFirst = new ArrayList<>();
    /**
     * Cache namespace passed as the first argument of every readFromDataBase and writeIntoDataBase
     * call in this class, so reads and writes made here meet under the same name.
     */
    private String mFragmentName = "沪深";

    /**
     * Module names that getFieldValue turns into list types; null unless the two-argument
     * constructor set it, and refreshData(ICallBack), onResume and onStop all depend on it.
     */
    private List<String> mModules = null;
    /**
     * 升
     */
    public static final int SORT_UP = 1;
    /**
     * 降
     */
    public static final int SORT_DOWN = 0;
    /**
     * 按照现价排序
     */
    public static final int SORT_BY_NOW_PRICE = 0x02;
    /**
     * 按照流入价排序
     */
    public static final int SORT_BY_FLOW_IN_PRICE = 0x01;
    /**
     * 按照流出价排序
     */
    public static final int SORT_BY_FLOW_OUT_PRICE = 0x00;
    /**
     * 按照换手率排序
     */
    public static final int SORT_BY_TURNOVER_TATE = 0x08;

    /**
     * 按照涨幅排序
     */
    public static final int SORT_BY_UP_PERCENT = 0x01;
    /**
     * 服务常量
     * 指数列表
     */
    public static final int ZS_LIST_TYPE = 1;

    /**
     * 服务常量
     * 龙头板块
     */
    public static final int LEADER_UP_PLATE_LIST_TYPE = 2;
    /**
     * 服务常量
     * 龙头概念
     */
    public static final int LEADER_UP_CONCEPT_LIST_TYPE = 3;
    /**
     * 服务常量
     * 涨幅榜
     */
    public static final int LEADER_UP_STOCK_LIST_TYPE = 4;
    /**
     * 服务常量
     * 跌幅榜
     */
    public static final int LEADER_DOWN_STOCK_LIST_TYPE = 5;
    /**
     * 服务常量
     * 资金流出榜
     */
    public static final int MONEY_OUT_LIST_TYPE = 6;
    /**
     * 服务常量
     * 资金流入榜
     */
    public static final int MONEY_IN_LIST_TYPE = 7;
    /**
     * 服务常量
     * 换手率
     */
    public static final int TURNOVER_TATE_LIST_TYPE = 8;

    /**
     * 服务常量
     * 板块成分
     */
    public static final int PLATE_MEMBERS_STOCK = 9;


    /**
     * Leaves mModules null, so only the per-type and per-parameter methods do work;
     * refreshData(ICallBack) throws and onResume and onStop do nothing.
     */
    public HSListServiceImpl(TKFragmentActivity tkFragmentActivity) {
        this.mTkFragmentActivity = tkFragmentActivity;
    }

    @Override
    public void getDataList(int listType, ICallBack callBack) {
        // Fixed request for each list type: page 1, six rows for plates and concepts, ten for the
        // stock lists. PLATE_MEMBERS_STOCK and unknown types fall to default, and callBack is
        // never called for them.
        switch (listType) {
            case ZS_LIST_TYPE:
                zsList(callBack);
                break;
            case LEADER_UP_PLATE_LIST_TYPE:
                leaderUpPlateList(SORT_BY_UP_PERCENT, SORT_DOWN, 1, 6, callBack);
                break;
            case LEADER_UP_CONCEPT_LIST_TYPE:
                leaderUpConceptList(SORT_BY_UP_PERCENT, SORT_DOWN, 1, 6, callBack);
                break;
            case LEADER_UP_STOCK_LIST_TYPE:
                leaderUpStockList(SORT_BY_UP_PERCENT, SORT_DOWN, 1, 10, callBack);
                break;
            case LEADER_DOWN_STOCK_LIST_TYPE:
                // Losers reuse the gain sort with SORT_UP (ascending), so the smallest change
                // comes first instead of the largest.
                leaderDownStockList(SORT_BY_UP_PERCENT, SORT_UP, 1, 10, callBack);
                break;
            case MONEY_OUT_LIST_TYPE:
                // The literal 0 goes into moneyFlowList's order parameter, which that method sends
                // as sortType, not as a sort direction.
                moneyFlowList(SORT_BY_FLOW_OUT_PRICE, 0, 1, 10, callBack);
                break;
            case MONEY_IN_LIST_TYPE:
                moneyFlowList(SORT_BY_FLOW_IN_PRICE, 0, 1, 10, callBack);
                break;
            case TURNOVER_TATE_LIST_TYPE:
                turnoverRateList(SORT_BY_TURNOVER_TATE, SORT_DOWN, 1, 10, callBack);
                break;
            default:
                break;
        }
    }

    @Override
    public void getDataList(BasicServiceParameter baseParam, ICallBack callBack) {
        // A parameter of any other BasicServiceParameter subtype fails here with
        // ClassCastException before any check.
        HSServiceParam param = (HSServiceParam) baseParam;
        int serviceType = param.getServiceType();

        int sortBy = param.getSortBy();
        int order = param.getOrder();
        int curPage = param.getCurPage();
        int rowOfPage = param.getRowOfPage();

        // -999 marks an unset service type; sortBy and order must be non-negative, curPage and
        // rowOfPage positive. For example, curPage 0 throws ParamterWrongException before any
        // request starts. A serviceType that passes the guard but matches no case does nothing and
        // leaves callBack uncalled.
        if (serviceType != -999 && sortBy >= 0 && order >= 0 && curPage > 0 && rowOfPage > 0) {
            switch (serviceType) {
                case ZS_LIST_TYPE:
                    zsList(callBack);
                    break;
                case LEADER_UP_PLATE_LIST_TYPE:
                    leaderUpPlateList(sortBy, order, curPage, rowOfPage, callBack);
                    break;
                case LEADER_UP_CONCEPT_LIST_TYPE:
                    leaderUpConceptList(sortBy, order, curPage, rowOfPage, callBack);
                    break;
                case LEADER_UP_STOCK_LIST_TYPE:
                    leaderUpStockList(sortBy, order, curPage, rowOfPage, callBack);
                    break;
                case LEADER_DOWN_STOCK_LIST_TYPE:
                    leaderDownStockList(sortBy, order, curPage, rowOfPage, callBack);
                    break;
                case MONEY_OUT_LIST_TYPE:
                    // The param's sortBy is ignored for money flow: the list type alone fixes
                    // ioType (0 out, 1 in), and order is sent as sortType.
                    moneyFlowList(SORT_BY_FLOW_OUT_PRICE, order, curPage, rowOfPage, callBack);
                    break;
                case MONEY_IN_LIST_TYPE:
                    moneyFlowList(SORT_BY_FLOW_IN_PRICE, order, curPage, rowOfPage, callBack);
                    break;
                case TURNOVER_TATE_LIST_TYPE:
                    turnoverRateList(sortBy, order, curPage, rowOfPage, callBack);
                    break;
                case PLATE_MEMBERS_STOCK:
                    // This is the only way to reach plateMembersStock; the plate code from the
                    // param is sent as bk_code and also becomes part of the cache key.
                    plateMembersStock(param.getPlateCode(), sortBy, order, curPage, rowOfPage, callBack);
                    break;
            }
        } else {
            throw new ParamterWrongException();
        }
    }

    @Override
    public void getDataCache(int listType, ICallBack callBack) {
        // Keys "1" to "8" match the keys the fetch methods write. Page and row counts mirror
        // getDataList(int), so the cached page matches the default request. PLATE_MEMBERS_STOCK
        // has no cache read here, because its key needs a plate code.
        switch (listType) {
            case ZS_LIST_TYPE:
                // 3 rows matches the three indices in the stock_list requested by zsList.
                readFromDataBase(mFragmentName, "1", "1", "3", callBack);
                break;
            case LEADER_UP_PLATE_LIST_TYPE:
                readFromDataBase(mFragmentName, "2", "1", "6", callBack);
                break;
            case LEADER_UP_CONCEPT_LIST_TYPE:
                readFromDataBase(mFragmentName, "3", "1", "6", callBack);
                break;
            case LEADER_UP_STOCK_LIST_TYPE:
                readFromDataBase(mFragmentName, "4", "1", "10", callBack);
                break;
            case LEADER_DOWN_STOCK_LIST_TYPE:
                readFromDataBase(mFragmentName, "5", "1", "10", callBack);
                break;
            case MONEY_OUT_LIST_TYPE:
                readFromDataBase(mFragmentName, "6", "1", "10", callBack);
                break;
            case MONEY_IN_LIST_TYPE:
                readFromDataBase(mFragmentName, "7", "1", "10", callBack);
                break;
            case TURNOVER_TATE_LIST_TYPE:
                readFromDataBase(mFragmentName, "8", "1", "10", callBack);
                break;
            default:
                break;
        }
    }

    @Override
    public void getDataCache(BasicServiceParameter basicServiceParameter, ICallBack callBack) {
        // Same cast as in getDataList; a different subtype throws ClassCastException.
        HSServiceParam param = (HSServiceParam) basicServiceParameter;
        int serviceType = param.getServiceType();

        int curPage = param.getCurPage();
        int rowOfPage = param.getRowOfPage();


        // Unlike getDataList, this does not check sortBy and order, since only the page and row
        // count reach the cache read; the sort used when the rows were written is not part of the
        // key.
        if (serviceType != -999 && curPage > 0 && rowOfPage > 0) {
            switch (serviceType) {
                case ZS_LIST_TYPE:
                    // Numbers become strings by concatenation, e.g. curPage 2 and rowOfPage 10
                    // give "2" and "10".
                    readFromDataBase(mFragmentName, "1", curPage + "", rowOfPage + "", callBack);
                    break;
                case LEADER_UP_PLATE_LIST_TYPE:
                    readFromDataBase(mFragmentName, "2", curPage + "", rowOfPage + "", callBack);
                    break;
                case LEADER_UP_CONCEPT_LIST_TYPE:
                    readFromDataBase(mFragmentName, "3", curPage + "", rowOfPage + "", callBack);
                    break;
                case LEADER_UP_STOCK_LIST_TYPE:
                    readFromDataBase(mFragmentName, "4", curPage + "", rowOfPage + "", callBack);
                    break;
                case LEADER_DOWN_STOCK_LIST_TYPE:
                    readFromDataBase(mFragmentName, "5", curPage + "", rowOfPage + "", callBack);
                    break;
                case MONEY_OUT_LIST_TYPE:
                    readFromDataBase(mFragmentName, "6", curPage + "", rowOfPage + "", callBack);
                    break;
                case MONEY_IN_LIST_TYPE:
                    readFromDataBase(mFragmentName, "7", curPage + "", rowOfPage + "", callBack);
                    break;
                case TURNOVER_TATE_LIST_TYPE:
                    readFromDataBase(mFragmentName, "8", curPage + "", rowOfPage + "", callBack);
                    break;
                case PLATE_MEMBERS_STOCK:
                    // This key must keep the same "9:" + plateCode form that plateMembersStock
                    // writes, or cached plate members will not be found.
                    readFromDataBase(mFragmentName, "9:" + param.getPlateCode(), curPage + "", rowOfPage + "", callBack);
                    break;
            }
        } else {
            throw new ParamterWrongException();
        }


    }

    /**
     * Description: 获取板块成分，获取数据完毕,网络和本地处理到的数据以ListCacheBean的格式传给调用者如果出现异常，通过 callBack 的 failCallBack 方法传出错误信息
     */
    private void plateMembersStock(final String plateCode, int sortBy, int order, final int curPage, int rowOfPage, final ICallBack callBack) {
        // The seven indices 0 to 6 match the seven ids in the field string below; change the two
        // together.
        Map<String, Integer> mapper = new HashMap<String, Integer>();
        mapper.put("name", 0);
        mapper.put("code", 1);
        mapper.put("market", 2);
        mapper.put("type", 3);
        mapper.put("cacheCol1", 4);
        mapper.put("cacheCol2", 5);
        mapper.put("cacheCol3", 6);


        Parameter param = new Parameter();
        param.addParameter("field", "22:24:23:21:2:3:1");//列表字段
        param.addParameter("sort", sortBy + "");
        param.addParameter("order", order + "");
        param.addParameter("curPage", curPage + "");
        param.addParameter("rowOfPage", rowOfPage + "");
        param.addParameter("bk_code", plateCode);
        // The result arrives through one of four ResponseAction hooks. Only onOK writes the cache;
        // the three error hooks just pass errorCode and errorInfo to the caller.
        mTkFragmentActivity.startTask(new Request21100(param, new ResponseAction() {
            @Override
            protected void onOK(Context context, Bundle bundle) {
                // The result list is read from the bundle under the request class name, as in
                // every fetch method here.
                ArrayList<ListCacheBean> list = bundle.getParcelableArrayList("Request21100");
                // The cache key holds plateCode, so each plate's members are cached apart.
                writeIntoDataBase(list, mFragmentName, "9:" + plateCode, null);
                callBack.successCallBack(list);
            }

            @Override
            protected void onServerError(Context context, Bundle bundle) {
                callBack.failCallBack(bundle.getString("errorCode"), bundle.getString("errorInfo"));
            }

            @Override
            protected void onNetError(Context context, Bundle bundle) {
                callBack.failCallBack(bundle.getString("errorCode"), bundle.getString("errorInfo"));
            }

            @Override
            protected void onInternalError(Context context, Bundle bundle) {
                callBack.failCallBack(bundle.getString("errorCode"), bundle.getString("errorInfo"));
            }

        }, mapper, ListCacheBean.class));
    }

    /**
     * Description: 获取指数列表数据。获取数据完毕,网络和本地处理到的数据以ListCacheBean的格式传给调用者如果出现异常，通过 callBack 的 failCallBack 方法传出错误信息
     */
    private void zsList(final ICallBack callBack) {
        // Same seven-slot mapper as the stock lists, with market in slot 2.
        Map<String, Integer> mapper = new HashMap<String, Integer>();
        mapper.put("name", 0);
        mapper.put("code", 1);
        mapper.put("market", 2);
        mapper.put("type", 3);
        mapper.put("cacheCol1", 4);
        mapper.put("cacheCol2", 5);
        mapper.put("cacheCol3", 6);

        Parameter param = new Parameter();
        //上证指数、 深圳成指、 深圳创业板指
        param.addParameter("stock_list", "SH:000001|SZ:399001|SZ:399006");
        // No sort or paging parameters are sent, so for ZS_LIST_TYPE the page and row count
        // checked by getDataList(BasicServiceParameter) have no effect on the request.
        param.addParameter("field", "22:24:23:21:2:3:1");
        mTkFragmentActivity.startTask(new Request20000(param, new ResponseAction() {
            @Override
            protected void onOK(Context context, Bundle bundle) {
                ArrayList<ListCacheBean> list = bundle.getParcelableArrayList("Request20000");
                //数据写数据库
                writeIntoDataBase(list, mFragmentName, "1", null);
                // Here the cache write starts before the caller is told, the reverse of the ranked
                // lists below.
                callBack.successCallBack(list);
            }

            @Override
            protected void onServerError(Context context, Bundle bundle) {
                callBack.failCallBack(bundle.getString("errorCode"), bundle.getString("errorInfo"));
            }

            @Override
            protected void onNetError(Context context, Bundle bundle) {
                callBack.failCallBack(bundle.getString("errorCode"), bundle.getString("errorInfo"));
            }

            @Override
            protected void onInternalError(Context context, Bundle bundle) {
                callBack.failCallBack(bundle.getString("errorCode"), bundle.getString("errorInfo"));
            }

        }, mapper, ListCacheBean.class));
    }

    /**
     * Description: 获取龙头板块列表，获取数据完毕,网络和本地处理到的数据以ListCacheBean的格式传给调用者如果出现异常，通过 callBack 的 failCallBack 方法传出错误信息
     *
     * @param sort       排序属性
     * @param order      升降序
     * @param curPage    当前页
     * @param rowOfPage  每页总数
     * @param callBack   异步回调
     */
    private void leaderUpPlateList(int sort, int order, int curPage, int rowOfPage, final ICallBack callBack) {
        // Plate lists have no market column: type moves to slot 2 and a fourth cache column takes
        // slot 6.
        Map<String, Integer> mapper = new HashMap<String, Integer>();
        mapper.put("name", 0);
        mapper.put("code", 1);
        mapper.put("type", 2);
        mapper.put("cacheCol1", 3);
        mapper.put("cacheCol2", 4);
        mapper.put("cacheCol3", 5);
        mapper.put("cacheCol4", 6);

        Parameter param = new Parameter();
        param.addParameter("field", "22:24:21:1:38:40:39");//列表字段
        param.addParameter("sort", sort + "");
        param.addParameter("order", order + "");
        param.addParameter("curPage", curPage + "");
        param.addParameter("rowOfPage", rowOfPage + "");
        // bkType is the only difference between plate and concept requests. Both use Request30004
        // with the same fields and mapper, "1" here and "2" for concepts, and they are cached
        // under "2" and "3".
        param.addParameter("bkType", "1");
        mTkFragmentActivity.startTask(new Request30004(param, new ResponseAction() {
            @Override
            protected void onOK(Context context, Bundle bundle) {
                ArrayList<ListCacheBean> list = bundle.getParcelableArrayList("Request30004");
                // successCallBack runs before the cache write here, so an exception thrown from
                // the caller's callback skips writeIntoDataBase for this response.
                callBack.successCallBack(list);
                //数据写数据库
                writeIntoDataBase(list, mFragmentName, "2", null);
            }

            @Override
            protected void onServerError(Context context, Bundle bundle) {
                callBack.failCallBack(bundle.getString("errorCode"), bundle.getString("errorInfo"));
            }

            @Override
            protected void onNetError(Context context, Bundle bundle) {
                callBack.failCallBack(bundle.getString("errorCode"), bundle.getString("errorInfo"));
            }

            @Override
            protected void onInternalError(Context context, Bundle bundle) {
                callBack.failCallBack(bundle.getString("errorCode"), bundle.getString("errorInfo"));
            }
        }, mapper, ListCacheBean.class));
    }

    /**
     * Description: 获取龙头概念列表，获取数据完毕,网络和本地处理到的数据以ListCacheBean的格式传给调用者如果出现异常，通过 callBack 的 failCallBack 方法传出错误信息
     *
     * @param sort       排序属性
     * @param order      升降序
     * @param curPage    当前页
     * @param rowOfPage  每页总数
     * @param callBack   异步回调
     */
    private void leaderUpConceptList(int sort, int order, int curPage, int rowOfPage, final ICallBack callBack) {
        Map<String, Integer> mapper = new HashMap<String, Integer>();
        mapper.put("name", 0);
        mapper.put("code", 1);
        mapper.put("type", 2);
        mapper.put("cacheCol1", 3);
        mapper.put("cacheCol2", 4);
        mapper.put("cacheCol3", 5);
        mapper.put("cacheCol4", 6);

        Parameter param = new Parameter();
        param.addParameter("field", "22:24:21:1:38:40:39");//列表字段
        param.addParameter("sort", sort + "");
        param.addParameter("order", order + "");
        param.addParameter("curPage", curPage + "");
        param.addParameter("rowOfPage", rowOfPage + "");
        // The concept variant of the plate request; see leaderUpPlateList.
        param.addParameter("bkType", "2");
        mTkFragmentActivity.startTask(new Request30004(param, new ResponseAction() {
            @Override
            protected void onOK(Context context, Bundle bundle) {
                ArrayList<ListCacheBean> list = bundle.getParcelableArrayList("Request30004");
                // As with plates, an exception thrown in the caller's callback would skip the
                // write under "3".
                callBack.successCallBack(list);
                //数据写数据库
                writeIntoDataBase(list, mFragmentName, "3", null);
            }

            @Override
            protected void onServerError(Context context, Bundle bundle) {
                callBack.failCallBack(bundle.getString("errorCode"), bundle.getString("errorInfo"));
            }

            @Override
            protected void onNetError(Context context, Bundle bundle) {
                callBack.failCallBack(bundle.getString("errorCode"), bundle.getString("errorInfo"));
            }

            @Override
            protected void onInternalError(Context context, Bundle bundle) {
                callBack.failCallBack(bundle.getString("errorCode"), bundle.getString("errorInfo"));
            }

        }, mapper, ListCacheBean.class));

    }

    /**
     * Description: 获取涨幅榜列表，获取数据完毕,网络和本地处理到的数据以ListCacheBean的格式传给调用者如果出现异常，通过 callBack 的 failCallBack 方法传出错误信息
     *
     * @param sort       排序属性
     * @param order      升降序
     * @param curPage    当前页
     * @param rowOfPage  每页总数
     * @param callBack   异步回调
     */
    private void leaderUpStockList(int sort, int order, int curPage, int rowOfPage, final ICallBack callBack) {
        Map<String, Integer> mapper = new HashMap<String, Integer>();
        mapper.put("name", 0);
        mapper.put("code", 1);
        mapper.put("market", 2);
        mapper.put("type", 3);
        mapper.put("cacheCol1", 4);
        mapper.put("cacheCol2", 5);
        mapper.put("cacheCol3", 6);

        Parameter param = new Parameter();
        param.addParameter("type", "0:2:9:18");//类型{0：A股；2:b股；9:基金；18：新三板}(不传默认为A股)
        param.addParameter("field", "22:24:23:21:2:3:1");//列表字段
        param.addParameter("sort", sort + "");
        param.addParameter("order", order + "");
        param.addParameter("curPage", curPage + "");
        param.addParameter("rowOfPage", rowOfPage + "");
        // Gainers, losers and turnover all use Request21000. They differ only in sort, order and,
        // for turnover, the last field id, and each writes its own cache key: "4", "5" or "8".
        mTkFragmentActivity.startTask(new Request21000(param, new ResponseAction() {
            @Override
            protected void onOK(Context context, Bundle bundle) {
                ArrayList<ListCacheBean> list = bundle.getParcelableArrayList("Request21000");
                // The caller gets the list before the cache write is started.
                callBack.successCallBack(list);
                //数据写数据库
                writeIntoDataBase(list, mFragmentName, "4", null);
            }

            @Override
            protected void onServerError(Context context, Bundle bundle) {
                callBack.failCallBack(bundle.getString("errorCode"), bundle.getString("errorInfo"));
            }

            @Override
            protected void onNetError(Context context, Bundle bundle) {
                callBack.failCallBack(bundle.getString("errorCode"), bundle.getString("errorInfo"));
            }

            @Override
            protected void onInternalError(Context context, Bundle bundle) {
                callBack.failCallBack(bundle.getString("errorCode"), bundle.getString("errorInfo"));
            }

        }, mapper, ListCacheBean.class));
    }

    /**
     * Description: 获取跌幅榜列表，获取数据完毕,网络和本地处理到的数据以ListCacheBean的格式传给调用者如果出现异常，通过 callBack 的 failCallBack 方法传出错误信息
     *
     * @param sort       排序属性
     * @param order      升降序
     * @param curPage    当前页
     * @param rowOfPage  每页总数
     * @param callBack   异步回调
     */
    private void leaderDownStockList(int sort, int order, int curPage, int rowOfPage, final ICallBack callBack) {
        Map<String, Integer> mapper = new HashMap<String, Integer>();
        mapper.put("name", 0);
        mapper.put("code", 1);
        mapper.put("market", 2);
        mapper.put("type", 3);
        mapper.put("cacheCol1", 4);
        mapper.put("cacheCol2", 5);
        mapper.put("cacheCol3", 6);

        Parameter param = new Parameter();
        param.addParameter("type", "0:2:9:18");//类型{0：A股；2:b股；9:基金；18：新三板}(不传默认为A股)
        param.addParameter("field", "22:24:23:21:2:3:1");//列表字段
        param.addParameter("sort", sort + "");
        param.addParameter("order", order + "");
        param.addParameter("curPage", curPage + "");
        param.addParameter("rowOfPage", rowOfPage + "");
        mTkFragmentActivity.startTask(new Request21000(param, new ResponseAction() {
            @Override
            protected void onOK(Context context, Bundle bundle) {
                // Shares the Request21000 result key with gainers; the cache key "5" keeps losers
                // apart from gainers' "4".
                ArrayList<ListCacheBean> list = bundle.getParcelableArrayList("Request21000");
                callBack.successCallBack(list);
                //数据写数据库
                writeIntoDataBase(list, mFragmentName, "5", null);
            }

            @Override
            protected void onServerError(Context context, Bundle bundle) {
                callBack.failCallBack(bundle.getString("errorCode"), bundle.getString("errorInfo"));
            }

            @Override
            protected void onNetError(Context context, Bundle bundle) {
                callBack.failCallBack(bundle.getString("errorCode"), bundle.getString("errorInfo"));
            }

            @Override
            protected void onInternalError(Context context, Bundle bundle) {
                callBack.failCallBack(bundle.getString("errorCode"), bundle.getString("errorInfo"));
            }

        }, mapper, ListCacheBean.class));
    }

    /**
     * Description: 大单流向(资金流出、资金流入)，获取数据完毕,网络和本地处理到的数据以ListCacheBean的格式传给调用者如果出现异常，通过 callBack 的 failCallBack 方法传出错误信息
     *
     * @param sort       流向类型 0(流出) 1(流入)
     * @param order      升降序
     * @param curPage    当前页
     * @param rowOfPage  每页总数
     * @param callBack   异步回调
     */
    private void moneyFlowList(final int sort, int order, int curPage, int rowOfPage, final ICallBack callBack) {

        // This mapper names response keys instead of positions, which is why it is Map<String,
        // String> unlike the other methods.
        Map<String, String> mapper = new HashMap<String, String>();
        mapper.put("name", "stockname");

        mapper.put("code", "stockcode");


        mapper.put("market", "market");


        mapper.put("type", "stktype");


        mapper.put("cacheCol1", "now");

        mapper.put("cacheCol2", "up");

        mapper.put("cacheCol3", "net_money_flow");

        Parameter param = new Parameter();
        // order is sent as sortType, and both getDataList paths pass it through unchanged, so the
        // caller's order picks the flow window, not a sort direction.
        param.addParameter("sortType", order + "");//0(t+k净流入)1(t日净流入)2(5日流入额)3(10日流入额)(sortType,ioType,fields参数 组成排序唯一标识，排序唯一标识不应超过3个)
        param.addParameter("ioType", sort + "");//	0(流出额) 1(流入额)
        // Paging keys here are spelled curpage and rowofpage, unlike the curPage and rowOfPage
        // keys of the other requests; keep that spelling when editing.
        param.addParameter("curpage", curPage + "");//要求的页数,从1开始
        param.addParameter("rowofpage", rowOfPage + "");//要求每页的记录条数
        mTkFragmentActivity.startTask(new Request70001(param, new ResponseAction() {
            @Override
            protected void onOK(Context context, Bundle bundle) {
                ArrayList<ListCacheBean> list = bundle.getParcelableArrayList("Request70001");

                callBack.successCallBack(list);
                //数据写数据库
                if (sort == 1) {
                    writeIntoDataBase(list, mFragmentName, "7", null);
                } else if (sort == 0) {
                    writeIntoDataBase(list, mFragmentName, "6", null);
                }

            }

            @Override
            protected void onServerError(Context context, Bundle bundle) {
                callBack.failCallBack(bundle.getString("errorCode"), bundle.getString("errorInfo"));
            }

            @Override
            protected void onNetError(Context context, Bundle bundle) {
                callBack.failCallBack(bundle.getString("errorCode"), bundle.getString("errorInfo"));
            }

            @Override
            protected void onInternalError(Context context, Bundle bundle) {
                callBack.failCallBack(bundle.getString("errorCode"), bundle.getString("errorInfo"));
            }

        }, mapper, ListCacheBean.class));
    }

    /**
     * Description:换手率排行，获取数据完毕,网络和本地处理到的数据以ListCacheBean的格式传给调用者如果出现异常，通过 callBack 的 failCallBack 方法传出错误信息
     *
     * @param sort       排序属性
     * @param order      升降序
     * @param curPage    当前页
     * @param rowOfPage  每页总数
     * @param callBack   异步回调
     */
    private void turnoverRateList(int sort, int order, int curPage, int rowOfPage, final ICallBack callBack) {
        Map<String, Integer> mapper = new HashMap<String, Integer>();
        mapper.put("name", 0);
        mapper.put("code", 1);
        mapper.put("market", 2);
        mapper.put("type", 3);
        mapper.put("cacheCol1", 4);
        mapper.put("cacheCol2", 5);
        mapper.put("cacheCol3", 6);
        Parameter param = new Parameter();
        param.addParameter("type", "0:2:9:18");//类型{0：A股；2:b股；9:基金；18：新三板}(不传默认为A股)
        // Differs from the gainers' field list only in the last id, so cacheCol3 holds a different
        // value in the turnover list.
        param.addParameter("field", "22:24:23:21:2:3:8");//列表字段
        param.addParameter("sort", sort + "");
        param.addParameter("order", order + "");
        param.addParameter("curPage", curPage + "");
        param.addParameter("rowOfPage", rowOfPage + "");
        mTkFragmentActivity.startTask(new Request21000(param, new ResponseAction() {
            @Override
            protected void onOK(Context context, Bundle bundle) {
                ArrayList<ListCacheBean> list = bundle.getParcelableArrayList("Request21000");
                callBack.successCallBack(list);
                //数据写数据库
                writeIntoDataBase(list, mFragmentName, "8", null);
            }

            @Override
            protected void onServerError(Context context, Bundle bundle) {
                callBack.failCallBack(bundle.getString("errorCode"), bundle.getString("errorInfo"));
            }

            @Override
            protected void onNetError(Context context, Bundle bundle) {
                callBack.failCallBack(bundle.getString("errorCode"), bundle.getString("errorInfo"));
            }

            @Override
            protected void onInternalError(Context context, Bundle bundle) {
                callBack.failCallBack(bundle.getString("errorCode"), bundle.getString("errorInfo"));
            }

        }, mapper, ListCacheBean.class));
    }

    @Override
    public void refreshData(final ICallBack uiCallBack) throws ParamterWrongException {
        // One fetch per module. uiCallBack is called once for each module result, success or
        // failure, so three modules can produce three calls in any order.
        if (mModules != null) {
            for (int i = 0; i < mModules.size(); i++) {
                // The cast needs getFieldValue to return an Integer, and a null here fails when it
                // is unboxed for getDataList(int).
                final Integer type = (Integer) getFieldValue(mModules.get(i));
                getDataList(type, new ICallBack() {
                    @Override
                    public void successCallBack(Object obj) {
                        // Observers registered for this type are notified first, then the UI
                        // callback.
                        notifyDataObserver(type, obj);
                        uiCallBack.successCallBack(obj);
                    }

                    @Override
                    public void failCallBack(String errorCode, String errorMsg) {
                        uiCallBack.failCallBack(errorCode, errorMsg);
                    }
                });
            }
        } else {
            throw new ParamterWrongException("modules is null can not call this method.please call refreshData(type,uiCallBack)");
        }
    }

    @Override
    public void refreshData(int type, final ICallBack uiCallBack) {
        // Unlike refreshData(ICallBack), this makes no notifyDataObserver call, so only uiCallBack
        // sees the result; it also works without modules.
        getDataList(type, new ICallBack() {
            @Override
            public void successCallBack(Object obj) {
                uiCallBack.successCallBack(obj);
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
                // i is copied into a final local so the anonymous task can use it as its index
                // into isFirst.
                final int count = i;
                // Needs one isFirst entry per module, which the module constructor provides.
                final boolean isFirstModule = isFirst.get(i);
                // type is the key for this module's timer here and for stopTimer in onStop.
                final Integer type = (Integer) getFieldValue(mModules.get(i));
                // isFirstModule is read when this task is built, so every run of this task takes
                // the same branch. The isFirst.set below only changes the branch chosen by tasks
                // built in a later onResume.
                startTimer(type, mTkFragmentActivity, "is_trade_date", new TimerTask() {
                    @Override
                    public void run() {
                        if (isFirstModule) {
                            getDataList(type, new ICallBack() {
                                @Override
                                public void successCallBack(Object obj) {
                                    notifyDataObserver(type, obj);
                                }

                                @Override
                                public void failCallBack(String errorCode, String errorMsg) {

                                }
                            });
                            // After the first run, the shared refreshtime field is set to the
                            // configured price interval. The refreshtime value this task was
                            // started with was read when startTimer was called, so the new value
                            // only reaches timers started in a later onResume.
                            refreshtime = QuotationConfigUtils.sPriceRefreshInterval;
                            isFirst.set(count, false);
                        } else {
                            // Both branches fetch the same way, and in each one a failure is
                            // dropped without a report.
                            getDataList(type, new ICallBack() {
                                @Override
                                public void successCallBack(Object obj) {
                                    notifyDataObserver(type, obj);
                                }

                                @Override
                                public void failCallBack(String errorCode, String errorMsg) {

                                }
                            });
                        }

                    }
                }, refreshtime);
            }
        }

    }

    @Override
    public void onStop() {
        // Without modules no timers were started, so there is nothing to stop.
        if (mModules != null) {
            for (int i = 0; i < mModules.size(); i++) {
                Integer type = (Integer) getFieldValue(mModules.get(i));
                // Stops the timer by the same type key that onResume started it with.
                stopTimer(type);
            }
        }

    }


    /**
     * Adds one true flag per module, so isFirst indexes match mModules for onResume. An empty or
     * null list adds none, and a null list also keeps refreshData(ICallBack) throwing.
     */
    public HSListServiceImpl(TKFragmentActivity tkFragmentActivity, List<String> modules) {
        this.mTkFragmentActivity = tkFragmentActivity;
        this.mModules = modules;
        if (modules != null && modules.size() > 0) {
            for (int i = 0; i < modules.size(); i++) {
                isFirst.add(true);
            }


        }
    }
}
