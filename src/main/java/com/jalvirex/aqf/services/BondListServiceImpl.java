/*
 * Serves four bond list categories, types 1 to 4, by sending a Request21000 through the activity's
 * startTask and handing the resulting ListCacheBean list to the caller; each result is also
 * written to the list cache when caching is on. Each public entry point maps a type to one of four
 * private request builders that differ only in their type code and cache position. getDataCache
 * reads the same cache group back page by page. With a module list, refreshData fetches every
 * module once, and onResume and onStop start and stop one repeating timer task per module, keyed
 * by that module's type, whose runs notify registered observers.
 */
package com.jalvirex.aqf.services;

import android.content.Context;
import android.os.Bundle;

import com.android.thinkive.framework.compatible.Parameter;
import com.android.thinkive.framework.compatible.ResponseAction;
import com.android.thinkive.framework.compatible.TKFragmentActivity;
import com.jalvirex.aqf.bean.ListCacheBean;
import com.jalvirex.aqf.bean.parameter.BasicServiceParameter;
import com.jalvirex.aqf.bean.parameter.BondServiceParam;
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

/**
 * 债券列表页业务Service
 */
public class BondListServiceImpl extends BasicListService{
    /**
     * One flag per entry of mModules, at the same index, true until that module's timer task first
     * runs; it stays empty when no modules are given and onResume never resets it.
     */
    private  List<Boolean> isFirst= new ArrayList<Boolean>();
    /**
     * Cache group name for every write and read in this service; the type constant, as a string,
     * is the position within the group.
     */
    private String mFragmentName = "债券";

    public static final int SORT_UP = 1;
    public static final int SORT_DOWN = 0;
    public static final int SORT_BY_NOW_PRICE = 2;

    /**
     * 根据列表页交易行情排序方式，获取列表页交易数据
     */
    public static final int SORT_BY_UP_PERCENT = 1;

    /**
     * 这个是交易行情市场类型，获取列表页交易数据
     */
    public static final int NATIONAL_BOND_STOCK_LIST_TYPE = 1;                 /*国债*/
    public static final int BUSINESS_DEBT_STOCK_LIST_TYPE = 2;                 /*企业债券*/
    public static final int CONVERTIBLE_BOND_STOCK_LIST_TYPE = 3;                 /*可转债券*/
    public static final int BUY_BACK_STOCK_LIST_TYPE = 4;                 /*回购*/

    /**
     * Each entry must name one of the int constants declared in this class, for example
     * "NATIONAL_BOND_STOCK_LIST_TYPE", which getFieldValue resolves to 1; that value becomes the
     * request type, timer key and observer type.
     */
    private List<String> mModules = null;

    /**
     * 此时调用 refreshData(uiCallBack)
     * @param activity  依赖的Activity
     * @param modules 需要直接刷新的requestType,如果需要只需使用refreshData(int type,uiCallBack)方法
     * @param refreshInterval      刷新时间间隔（未使用）
     */
    public BondListServiceImpl(TKFragmentActivity activity ,List<String> modules ,long refreshInterval) {

        // super() has already put this instance in the global service list, replacing any earlier
        // instance of this class name.
        this.mTkFragmentActivity = activity;
        mModules = modules;
        // One isFirst flag per module lets onResume's tasks track their first run by index; a null
        // or empty list adds none.
        if (mModules != null && modules.size() > 0) {
            for (int i = 0; i < modules.size(); i++) {
                isFirst.add(true);
            }
        }
    }

    /**
     * 设置依赖的Activity。该构造器不自动刷新
     * @param activity  依赖的Activity
     */
    public BondListServiceImpl(TKFragmentActivity activity) {
        // mModules stays null here, so refreshData(ICallBack) throws, onResume and onStop do
        // nothing, and only the typed calls do work.
        this.mTkFragmentActivity = activity;
    }

    @Override
    public void getDataList(int type, ICallBack uiCallBack) {
        // Fixed query: page 1, 8 rows, sorted by SORT_BY_UP_PERCENT in SORT_DOWN order. A type
        // outside 1 to 4 matches no case and uiCallBack is never called.
        switch (type){
        case NATIONAL_BOND_STOCK_LIST_TYPE:
                nationalBondStockList(SORT_BY_UP_PERCENT,SORT_DOWN,1,8,uiCallBack);
            break;
        case BUSINESS_DEBT_STOCK_LIST_TYPE:
                businessDebtStockList(SORT_BY_UP_PERCENT,SORT_DOWN,1,8,uiCallBack);
            break;
        case CONVERTIBLE_BOND_STOCK_LIST_TYPE:
                convertibleBondStockList(SORT_BY_UP_PERCENT,SORT_DOWN,1,8,uiCallBack);
            break;
        case BUY_BACK_STOCK_LIST_TYPE:
                buyBackStockList(SORT_BY_UP_PERCENT,SORT_DOWN,1,8,uiCallBack);
            break;
        }
    }

    /**
     * 根据列表页查询条件，获取列表页交易数据
     * @param param    列表页查询参数
     * @param uiCallBack    处理回调结果
     */
    @Override
    public void getDataList(BasicServiceParameter param, ICallBack uiCallBack) {
        // A parameter of any other class fails this cast with ClassCastException.
        BondServiceParam bondServiceParam = (BondServiceParam) param;
        int type = bondServiceParam.getServiceType();
        int sortBy = bondServiceParam.getSortBy();
        int order = bondServiceParam.getOrder();
        int curPage = bondServiceParam.getCurPage();
        int rowOfPage = bondServiceParam.getRowOfPage();
        // Type -999 is rejected; sort and order may be zero but not negative, and page and row
        // count must be at least 1. A type that passes but is not 1 to 4, such as 5, matches no
        // case and no callback fires.
        if (type == -999 || sortBy < 0 || order < 0 || curPage <= 0 || rowOfPage <= 0) {
            throw new ParamterWrongException();
        }
        switch (type){
        case NATIONAL_BOND_STOCK_LIST_TYPE:
            nationalBondStockList(sortBy,order,curPage,rowOfPage,uiCallBack);
            break;
        case BUSINESS_DEBT_STOCK_LIST_TYPE:
            businessDebtStockList(sortBy,order,curPage,rowOfPage,uiCallBack);
            break;
        case CONVERTIBLE_BOND_STOCK_LIST_TYPE:
            convertibleBondStockList(sortBy,order,curPage,rowOfPage,uiCallBack);
            break;
        case BUY_BACK_STOCK_LIST_TYPE:
            buyBackStockList(sortBy,order,curPage,rowOfPage,uiCallBack);
            break;
        }
    }

    /**
     * 根据列表页查询条件，获取缓存的交易数据
     * @param  type 列表页数据类型
     * @param  uiCallBack回调方法
     */
    @Override
    public void getDataCache(int type,ICallBack uiCallBack) {
        // Always reads page 1 with 5 rows from group mFragmentName, at position "1" to "4" for the
        // type; any other type does nothing.
        switch (type){
            case NATIONAL_BOND_STOCK_LIST_TYPE:
                readFromDataBase(mFragmentName,NATIONAL_BOND_STOCK_LIST_TYPE+"", 1+"",  5+"",uiCallBack);
                break;
            case BUSINESS_DEBT_STOCK_LIST_TYPE:
                readFromDataBase(mFragmentName,BUSINESS_DEBT_STOCK_LIST_TYPE+"", 1+"", 5+"",uiCallBack);
                break;
            case CONVERTIBLE_BOND_STOCK_LIST_TYPE:
                readFromDataBase(mFragmentName,CONVERTIBLE_BOND_STOCK_LIST_TYPE+"", 1+"", 5+"",uiCallBack);
                break;
            case BUY_BACK_STOCK_LIST_TYPE:
                readFromDataBase(mFragmentName,BUY_BACK_STOCK_LIST_TYPE+"", 1+"", 5+"",uiCallBack);
                break;
        }
    }

    /**
     * 根据列表页查询条件，获取缓存的交易数据
     * @param  param 列表页查询参数
     * @param  uiCallBack回调方法
     */
    @Override
    public void getDataCache(BasicServiceParameter param, ICallBack uiCallBack) {
        BondServiceParam bondServiceParam = (BondServiceParam) param;
        int type = bondServiceParam.getServiceType();
        int curPage = bondServiceParam.getCurPage();
        int rowOfPage = bondServiceParam.getRowOfPage();
        // Sort and order are not checked because the cache read takes only position, page and row
        // count. For example, type 3, page 2 and 5 rows read position "3", page "2", rows "5".
        if(type == -999 || curPage <= 0 || rowOfPage <= 0){
            throw new ParamterWrongException();
        }
        switch (type){
            case NATIONAL_BOND_STOCK_LIST_TYPE:
                readFromDataBase(mFragmentName,NATIONAL_BOND_STOCK_LIST_TYPE+"", curPage+"", rowOfPage+"",uiCallBack);
                break;
            case BUSINESS_DEBT_STOCK_LIST_TYPE:
                readFromDataBase(mFragmentName,BUSINESS_DEBT_STOCK_LIST_TYPE+"", curPage+"", rowOfPage+"",uiCallBack);
                break;
            case CONVERTIBLE_BOND_STOCK_LIST_TYPE:
                readFromDataBase(mFragmentName,CONVERTIBLE_BOND_STOCK_LIST_TYPE+"", curPage+"", rowOfPage+"",uiCallBack);
                break;
            case BUY_BACK_STOCK_LIST_TYPE:
                readFromDataBase(mFragmentName,BUY_BACK_STOCK_LIST_TYPE+"", curPage+"", rowOfPage+"",uiCallBack);
                break;
        }

    }

    /**
     * 获取国债类型的股票列表
     * @param sort
     * @param order
     * @param curPage
     * @param rowOfPage
     * @param callBack
     */
    private void nationalBondStockList(int sort, int order, int curPage, int rowOfPage, final ICallBack callBack) {
        // Seven bean properties are mapped to positions 0 to 6, the same count as the
        // colon-separated codes in the field parameter; the map, the parameter and
        // ListCacheBean.class all go into Request21000.
        Map<String, Integer> listMap = new HashMap<String, Integer>();
        listMap.put("name", 0);
        listMap.put("code", 1);
        listMap.put("type", 2);
        listMap.put("market", 3);
        listMap.put("cacheCol1", 4);
        listMap.put("cacheCol2", 5);
        listMap.put("cacheCol3", 6);
        Parameter parameter = new Parameter();
        parameter.addParameter("field", "22:24:21:23:2:3:1");
        // Numbers are sent as decimal strings; the defaults from getDataList(int) become sort "1",
        // order "0", curPage "1" and rowOfPage "8".
        parameter.addParameter("sort", sort + "");
        parameter.addParameter("order", order + "");
        parameter.addParameter("curPage", curPage + "");
        parameter.addParameter("rowOfPage", rowOfPage + "");
        // This type code is the only request value that differs among the four list builders.
        parameter.addParameter("type", "21:25");
        // startTask is called on the activity given to the constructor, so mTkFragmentActivity
        // must be set before any fetch.
        mTkFragmentActivity.startTask(new Request21000(parameter, new ResponseAction() {

            @Override
            protected void onOK(Context context, Bundle response) {
                // The list comes from the response Bundle under the key "Request21000".
                // writeIntoDataBase runs asynchronously, with no callback and only when caching is
                // on, so callBack may get the list before the cache write ends.
                ArrayList<ListCacheBean> list = response.getParcelableArrayList("Request21000");
                writeIntoDataBase (list,mFragmentName,NATIONAL_BOND_STOCK_LIST_TYPE+"",null);
                callBack.successCallBack(list);
            }
            @Override
            protected void onServerError(Context context, Bundle response) {
                // callBack is used without a null check, so every caller must pass one; all three
                // error paths forward errorCode and errorInfo unchanged.
                callBack.failCallBack(response.getString("errorCode"), response.getString("errorInfo"));
            }
            @Override
            protected void onNetError(Context context, Bundle response) {
                callBack.failCallBack(response.getString("errorCode"), response.getString("errorInfo"));
            }
            @Override
            protected void onInternalError(Context context, Bundle response) {
                callBack.failCallBack(response.getString("errorCode"), response.getString("errorInfo"));
            }
        }, listMap, ListCacheBean.class));
    }

    /**
     * 获取企业债券类型的股票列表
     * @param sort
     * @param order
     * @param curPage
     * @param rowOfPage
     * @param callBack
     */
    private void businessDebtStockList(int sort, int order, int curPage, int rowOfPage, final ICallBack callBack) {
        // Same steps as nationalBondStockList, with type code "22:26" and cache position "2".
        Map<String, Integer> listMap = new HashMap<String, Integer>();
        listMap.put("name", 0);
        listMap.put("code", 1);
        listMap.put("type", 2);
        listMap.put("market", 3);
        listMap.put("cacheCol1", 4);
        listMap.put("cacheCol2", 5);
        listMap.put("cacheCol3", 6);
        Parameter parameter = new Parameter();
        parameter.addParameter("field", "22:24:21:23:2:3:1");
        parameter.addParameter("sort", sort + "");
        parameter.addParameter("order", order + "");
        parameter.addParameter("curPage", curPage + "");
        parameter.addParameter("rowOfPage", rowOfPage + "");
        parameter.addParameter("type", "22:26");
        mTkFragmentActivity.startTask(new Request21000(parameter, new ResponseAction() {

            @Override
            protected void onOK(Context context, Bundle response) {
                ArrayList<ListCacheBean> list = response.getParcelableArrayList("Request21000");
                // Position "2" is the value getDataCache reads for BUSINESS_DEBT_STOCK_LIST_TYPE,
                // so the two must change together.
                writeIntoDataBase (list,mFragmentName,BUSINESS_DEBT_STOCK_LIST_TYPE+"",null);
                callBack.successCallBack(list);
            }
            @Override
            protected void onServerError(Context context, Bundle response) {
                callBack.failCallBack(response.getString("errorCode"), response.getString("errorInfo"));
            }
            @Override
            protected void onNetError(Context context, Bundle response) {
                callBack.failCallBack(response.getString("errorCode"), response.getString("errorInfo"));
            }
            @Override
            protected void onInternalError(Context context, Bundle response) {
                callBack.failCallBack(response.getString("errorCode"), response.getString("errorInfo"));
            }
        }, listMap, ListCacheBean.class));
    }


    /**
     * 获取可转债券类型的股票列表
     * @param sort
     * @param order
     * @param curPage
     * @param rowOfPage
     * @param callBack
     */
    private void convertibleBondStockList(int sort, int order, int curPage, int rowOfPage, final ICallBack callBack) {
        // Same steps as nationalBondStockList, with type code "23:27" and cache position "3".
        Map<String, Integer> listMap = new HashMap<String, Integer>();
        listMap.put("name", 0);
        listMap.put("code", 1);
        listMap.put("type", 2);
        listMap.put("market", 3);
        listMap.put("cacheCol1", 4);
        listMap.put("cacheCol2", 5);
        listMap.put("cacheCol3", 6);
        Parameter parameter = new Parameter();
        parameter.addParameter("field", "22:24:21:23:2:3:1");
        parameter.addParameter("sort", sort + "");
        parameter.addParameter("order", order + "");
        parameter.addParameter("curPage", curPage + "");
        parameter.addParameter("rowOfPage", rowOfPage + "");
        parameter.addParameter("type", "23:27");
        mTkFragmentActivity.startTask(new Request21000(parameter, new ResponseAction() {

            @Override
            protected void onOK(Context context, Bundle response) {
                ArrayList<ListCacheBean> list = response.getParcelableArrayList("Request21000");
                // Position "3" is the value getDataCache reads for
                // CONVERTIBLE_BOND_STOCK_LIST_TYPE.
                writeIntoDataBase (list,mFragmentName,CONVERTIBLE_BOND_STOCK_LIST_TYPE+"",null);
                callBack.successCallBack(list);
            }
            @Override
            protected void onServerError(Context context, Bundle response) {
                callBack.failCallBack(response.getString("errorCode"), response.getString("errorInfo"));
            }
            @Override
            protected void onNetError(Context context, Bundle response) {
                callBack.failCallBack(response.getString("errorCode"), response.getString("errorInfo"));
            }
            @Override
            protected void onInternalError(Context context, Bundle response) {
                callBack.failCallBack(response.getString("errorCode"), response.getString("errorInfo"));
            }
        }, listMap, ListCacheBean.class));
    }


    /**
     * 获取回购债券类型的股票列表
     * @param sort
     * @param order
     * @param curPage
     * @param rowOfPage
     * @param callBack
     */
    private void buyBackStockList(int sort, int order, int curPage, int rowOfPage, final ICallBack callBack) {
        // Same steps as nationalBondStockList, with type code "24:30" and cache position "4".
        Map<String, Integer> listMap = new HashMap<String, Integer>();
        listMap.put("name", 0);
        listMap.put("code", 1);
        listMap.put("type", 2);
        listMap.put("market", 3);
        listMap.put("cacheCol1", 4);
        listMap.put("cacheCol2", 5);
        listMap.put("cacheCol3", 6);
        Parameter parameter = new Parameter();
        parameter.addParameter("field", "22:24:21:23:2:3:1");
        parameter.addParameter("sort", sort + "");
        parameter.addParameter("order", order + "");
        parameter.addParameter("curPage", curPage + "");
        parameter.addParameter("rowOfPage", rowOfPage + "");
        parameter.addParameter("type", "24:30");
        mTkFragmentActivity.startTask(new Request21000(parameter, new ResponseAction() {

            @Override
            protected void onOK(Context context, Bundle response) {
                ArrayList<ListCacheBean> list = response.getParcelableArrayList("Request21000");
                // Position "4" is the value getDataCache reads for BUY_BACK_STOCK_LIST_TYPE.
                writeIntoDataBase (list, mFragmentName,BUY_BACK_STOCK_LIST_TYPE+"",null);
                callBack.successCallBack(list);
            }
            @Override
            protected void onServerError(Context context, Bundle response) {
                callBack.failCallBack(response.getString("errorCode"), response.getString("errorInfo"));
            }
            @Override
            protected void onNetError(Context context, Bundle response) {
                callBack.failCallBack(response.getString("errorCode"), response.getString("errorInfo"));
            }
            @Override
            protected void onInternalError(Context context, Bundle response) {
                callBack.failCallBack(response.getString("errorCode"), response.getString("errorInfo"));
            }
        }, listMap, ListCacheBean.class));
    }

    /**
     * 刷新交易行情数据
     * @param uiCallBack 处理回调结果
     */
    @Override
    public void refreshData(final ICallBack uiCallBack) throws ParamterWrongException{
        // Each module name is resolved by reflection to its type and fetched as page 1 of 8 rows.
        // Observers hear each result under that type before uiCallBack does, so uiCallBack can
        // fire once per module: modules NATIONAL_BOND_STOCK_LIST_TYPE and BUY_BACK_STOCK_LIST_TYPE
        // send two requests, with types 1 and 4.
        if (mModules != null) {
            for (int i = 0; i < mModules.size(); i++) {
                final Integer type = (Integer) getFieldValue(mModules.get(i));
                                getDataList(type, new ICallBack() {
                                    @Override
                                    public void successCallBack(Object rspData) {
                                        notifyDataObserver(type, rspData);
                                        uiCallBack.successCallBack(rspData);
                                    }
                
                                    @Override
                                    public void failCallBack(String errCode, String errMsg) {
                                        uiCallBack.failCallBack(errCode, errMsg);
                                    }
                                });
            }
        } else {
            throw new ParamterWrongException(
                    "modules is null can not call this method.please call refreshData(type,uiCallBack)");
        }
    }

    /**
     * 刷新当前列表页交易数据
     * @param type 列表页数据类型
     * @param uiCallBack 处理回调结果
     */
    @Override
    public void refreshData(int type, final ICallBack uiCallBack) {
        // Unlike refreshData(ICallBack), results go only to uiCallBack and observers are not
        // notified.
        getDataList(type, new ICallBack() {
            @Override
            public void successCallBack(Object rspData) {
                uiCallBack.successCallBack(rspData);
            }

            @Override
            public void failCallBack(String errCode, String errMsg) {
                uiCallBack.failCallBack(errCode, errMsg);
            }
        });
    }


    /**
     * service恢复运行，为每个模块启动定时刷新任务
     */
    @Override
    public void onResume(){
        // Each module gets one task keyed by its Integer type, so a repeated onResume cancels and
        // replaces the task for that type rather than adding a second one.
        if (mModules != null) {
            for (int i = 0; i < mModules.size(); i++) {
                // Copied into a final local so the task can read and clear its own isFirst slot
                // at each run.
                final int count = i;
                final Integer type = (Integer) getFieldValue(mModules.get(i));
                // The delay is refreshtime as it stands when each task is scheduled: 0 before any
                // task has run, so the first fetch starts at once, and the refresh interval after
                // that.
                startTimer(type, mTkFragmentActivity, "is_trade_date", new TimerTask() {
                    @Override
                    public void run() {
                        // The first run fetches unconditionally; later runs fetch only when
                        // DateUtils.isRefreshTime accepts the current time with "AB". Failures are
                        // ignored in both branches, and successes reach only observers.
                        if (isFirst.get(count)) {
                            getDataList(type, new ICallBack() {
                                @Override
                                public void successCallBack(Object rspData) {
                                    notifyDataObserver(type, rspData);
                                }
    
                                @Override
                                public void failCallBack(String errCode, String errMsg) {
                                }
                            });
                            // Setting refreshtime here makes later onResume calls wait one full
                            // interval before their first run; clearing the flag means a resumed
                            // service never repeats the unconditional fetch for this module.
                            refreshtime = QuotationConfigUtils.sPriceRefreshInterval;
                            isFirst.set(count, false);
                        } else {
                            if (DateUtils.isRefreshTime (System.currentTimeMillis(),"AB")) {
                            getDataList(type, new ICallBack() {
                                @Override
                                public void successCallBack(Object rspData) {
                                    notifyDataObserver(type, rspData);
                                }
    
                                @Override
                                public void failCallBack(String errCode, String errMsg) {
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
     * service停止，停止所有模块的定时任务
     */
    @Override
    public void onStop(){
        if (mModules != null) {
            for (int i = 0; i < mModules.size(); i++) {
                // Resolves the same Integer keys that onResume used, so each module's task is
                // found and cancelled; isActive ends false.
                final Integer type = (Integer) getFieldValue(mModules.get(i));
                stopTimer(type);
            }
        }
    }

}
