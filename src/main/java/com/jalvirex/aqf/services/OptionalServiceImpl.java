/*
 * Keeps a per-device list of chosen stocks in a local database and keeps it in step with a server
 * and with live quotes. Adding or deleting a stock changes the database and then uploads the whole
 * list through Request802301, while queryServerOptional downloads the server list through
 * Request802300 and merges it in. getOptionalList splits the stored list into non-"HK" and "HK"
 * markets and sends one quote request for each. Each reply is written to the database on an
 * AsyncTask, and the re-read, sorted list is handed to the callback. The sort column and direction
 * are shared instance state that shape every getDataList query, and onResume drives periodic
 * refreshes through the inherited timer.
 */
package com.jalvirex.aqf.services;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import com.android.thinkive.framework.ThinkiveInitializer;
import com.android.thinkive.framework.compatible.Parameter;
import com.android.thinkive.framework.compatible.ResponseAction;
import com.android.thinkive.framework.compatible.TaskScheduler;
import com.android.thinkive.framework.util.PreferencesUtil;
import com.jalvirex.aqf.bean.OptionalBean;
import com.jalvirex.aqf.bean.parameter.BasicServiceParameter;
import com.jalvirex.aqf.db.manager.OptionalDBManager;
import com.jalvirex.aqf.interfaces.ICallBack;
import com.jalvirex.aqf.openudid.OpenUDID;
import com.jalvirex.aqf.requests.Request20000;
import com.jalvirex.aqf.requests.Request50000;
import com.jalvirex.aqf.requests.Request802300;
import com.jalvirex.aqf.requests.Request802301;
import com.jalvirex.aqf.utils.DateUtils;
import com.jalvirex.aqf.utils.QuotationConfigUtils;
import com.jalvirex.aqf.utils.StringUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

public class OptionalServiceImpl extends BasicListService {

    /**
     * The only type value that getDataCache and getDataList act on; any other value does nothing
     * and never calls the callback.
     */
    public static final int OPTIONAL_LIST_TYPE = 1; // 自选列表数据

    /**
     * HS_TYPE selects every market other than "HK" in generateStockCodesForSync; HK_TYPE selects
     * only "HK".
     */
    public static final int HS_TYPE = 0;  //沪深股票
    public static final int HK_TYPE = 1;        //港股
    /**
     * SORT is also where setSortDirection(SORT_DIRECTION_NORMAL) puts the column, and
     * getSqlSortCol maps it to "_stock_sort".
     */
    public static final int SORT = -1;
    public static final int ZDF = 0;
    public static final int ZDE = 1;
    public static final int ZSZ = 2;
    public static final int NOW_PRICE = 3;
    public static final int CODE = 4;

    /**
     * Passed straight to the database query as the SQL order direction.
     */
    public static final String ASC = "ASC";
    public static final String DESC = "DESC";

    public final static int SORT_DIRECTION_ASC = 2;
    public final static int SORT_DIRECTION_DESC = 1;
    /**
     * NORMAL maps to an empty direction string, leaving the query's default ordering.
     */
    public final static int SORT_DIRECTION_NORMAL = 0;

    /**
     * True until the first timer tick has run, so that tick refreshes without checking the time.
     */
    private boolean isFirst = true;
    private TaskScheduler mTaskScheduler;   // 请求任务调度器

    private OptionalDBManager mOptionalDBManager    ;// 自选股数据库管理
    private Context mContext;

    private int mSortDirection = SORT_DIRECTION_NORMAL; // 正常排序
    /**
     * -100 matches no column constant, so getSqlSortCol falls back to "_stock_sort" until a column
     * is set.
     */
    private int mSortCol = -100;

    /**
     * Index 0 belongs to the non-"HK" quote request and index 1 to the "HK" one. OK and
     * server-error replies set a flag; network and internal errors leave it as it is. A market
     * with no stocks sends no request, so its flag stays false.
     */
    private boolean[] mIfRequestSuccess = {false, false}; // 判断每次更新数据是否成功的标志

    public OptionalServiceImpl(Context _context, List<String> list) {
        this.mContext = _context;
        // initObject must run before any other method, since every method uses the database
        // manager or the scheduler it assigns.
        initObject();
    }

    public OptionalServiceImpl(Context _context) {
        mContext = _context;
        initObject();
    }

    private void initObject() {
        mOptionalDBManager = OptionalDBManager.getInstance(mContext);
        mTaskScheduler = ThinkiveInitializer.getInstance().getScheduler();
        // Both fields are set before seeding, because addOptional needs the database manager. The
        // preference is written only after seeding returns, so the defaults are added once, on the
        // first construction where the flag is unset.
        if (!PreferencesUtil.getBoolean(mContext, "isFirstAdd")) {
            addDefaultOptional();
            PreferencesUtil.putBoolean(mContext,"isFirstAdd",true);
        }
    }

    private void addDefaultOptional() {
        // Entries are separated by "_" and fields by ":". An entry "M:C:N:T" adds name N, type T,
        // market M and code C with a click count of 0. An entry with fewer than four fields throws
        // ArrayIndexOutOfBoundsException out of the constructor.
        String defaultOptionalStr = QuotationConfigUtils.getConfigValue("OPTION_DEFAULT_ADD_STOCK");
        if (StringUtils.isNotEmptyAsString(defaultOptionalStr)) {
            String[] stockStrArray = defaultOptionalStr.split("_");
            for (String stockInfo : stockStrArray) {
                String[] stockFields = stockInfo.split(":");
                addOptional(stockFields[2], stockFields[3], stockFields[0], stockFields[1], 0);
            }
        }
    }

    @Override
    public void getDataCache(int type, ICallBack callBack) {
        switch (type) {
            case OPTIONAL_LIST_TYPE:
                readFromDataBase(callBack);
                break;
            default:
                break;
        }
    }

    @Override
    public void getDataList(int type, ICallBack callBack) {
        switch (type) {
            case OPTIONAL_LIST_TYPE:
                getOptionalList(callBack);
                break;
            default:
                break;
        }
    }

    /**
     * 判断股票是否存在自选列表中
     * @param stockName
     * @param stockMarket
     * @param stockCode
     * @return
     */
    public final boolean isAddOptional(String stockName, String stockMarket, String stockCode) {
        // The query matches on name, market, code and this device's UDID; a null result means no
        // such row.
        if (mOptionalDBManager.query(stockName, stockMarket, stockCode, OpenUDID.getUdid()) == null) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * 删除自选股
     * @param stockName
     * @param stockMarket
     * @param stockCode
     */
    public final void deleteOptional(String stockName, String stockMarket, String stockCode) {
        // After the local delete, the remaining list is uploaded. The upload is skipped silently
        // when the device is not activated.
        mOptionalDBManager.delete(stockName, stockMarket, stockCode, OpenUDID.getUdid());
        updateServerOptional();
    }

    public final void deleteAllOptional(){
        // Iterates a list read once, so deletes don't disturb the loop. Each deleteOptional
        // uploads again, so n stocks cause n uploads, each carrying the list as it stands at that
        // point.
        ArrayList<OptionalBean> list = getDataList();
        Iterator<OptionalBean> iter = list.iterator();
        OptionalBean bean;
        while(iter.hasNext()){
            bean = iter.next();
            deleteOptional(bean.getName(),bean.getMarket(),bean.getCode());
        }
    }

    /**
     * 股票点击次数
     * @param stockName
     * @param stockMarket
     * @param stockCode
     */
    public final void insertClickedCount(String stockName, String stockMarket, String stockCode) {
        mOptionalDBManager.insertClickCount(stockName, stockMarket, stockCode, OpenUDID.getUdid());
    }

    /**
     * 添加自选股
     *
     * @param stockName      股票名称
     * @param stockType      股票类型
     * @param stockMarket    股票市场
     * @param stockCode      股票代码
     * @param clickedCount 点击次数
     */
    public final void addOptional(String stockName, String stockType, String stockMarket, String stockCode, int clickedCount) {
        // Writes the row for this device's UDID, then uploads the full list the same way
        // deleteOptional does.
        mOptionalDBManager.insert(stockName, stockType, stockMarket, stockCode, clickedCount, OpenUDID.getUdid());
        updateServerOptional();
    }

    public final void updateOptionalUserId(String userId) {
        mOptionalDBManager.updateOptionalId(userId);
    }

    public final void queryServerOptional(final ICallBack callBack) {
        //服务器自选股查询、请确保激活已成功
        if(StringUtils.isEmptyAsString(PreferencesUtil.getString(mContext, "KEY_ACTIVATE_PHOEN"))){
            return;
        }
        // The mapper and OptionalBean.class go to Request802300, whose result list is read from
        // the bundle under the request class's simple name.
        Map mapper = new HashMap();
        mapper.put("marketCodeName", "stockcode");
        Parameter parameter = new Parameter();
        String clientID = null;
        try {
            clientID = PreferencesUtil.getString(mContext, "KEY_ACTIVATE_PHOEN");
        } catch (Exception e) {
            e.printStackTrace();
        }
        parameter.addParameter("clientid", clientID);
        mTaskScheduler.start(
                new Request802300(parameter, new ResponseAction() {

                    @Override
                    protected void onOK(Context context, Bundle bundle) {
                        ArrayList<OptionalBean> list = bundle
                                .getParcelableArrayList(Request802300.class
                                        .getSimpleName());
                        // The downloaded list is merged with the local one in the background, and
                        // the merged list is then uploaded again.
                        writeIntoDataBase(list, callBack);
                    }

                    @Override
                    protected void onServerError(Context context,
                                                 Bundle errorBundle) {
                        // Server errors are only logged. Network and internal errors are ignored,
                        // so in those cases the caller's callback never fires.
                        Log.d("服务器自选股查询失败", errorBundle.getString("errorCode")
                                + errorBundle.getString("errorInfo"));
                    }

                    @Override
                    protected void onNetError(Context context,
                                              Bundle errorBundle) {
                    }

                    @Override
                    protected void onInternalError(Context context,
                                                   Bundle errorBundle) {

                    }
                }, mapper, OptionalBean.class));
    }

    public final void updateServerOptional() {
        //服务器自选股同步、请确保激活已成功
        if(StringUtils.isEmptyAsString(PreferencesUtil.getString(mContext, "KEY_ACTIVATE_PHOEN"))){
            return;
        }
        // Reads the list in the current sort order and walks it from last to first, so the upload
        // is in reverse order. Each stock becomes "market|code|name|clickedCount|type,", so stocks
        // A then B give "B…,A…," with a trailing comma. An empty list sends "".
        ArrayList<OptionalBean> list = getDataList();
        StringBuilder sbCodes = new StringBuilder();
        int size = list.size();
        for (int i = size - 1; i >= 0; i--) {
            sbCodes.append(list.get(i).getMarket()).append("|")
                    .append(list.get(i).getCode()).append("|")
                    .append(list.get(i).getName()).append("|")
                    .append(list.get(i).getClickedCount() + "").append("|")
                    .append(list.get(i).getType())
                    .append(",");
        }
        Map mapper = new HashMap();

        Parameter parameter = new Parameter();
        String clientID = null;
        try {
            clientID = PreferencesUtil.getString(mContext, "KEY_ACTIVATE_PHOEN");
        } catch (Exception e) {
            e.printStackTrace();
        }
        parameter.addParameter("clientid", clientID);
        try {
            // Decoding turns any "+" into a space and "%xx" sequences into characters before the
            // value is sent.
            parameter.addParameter("stockcode", URLDecoder.decode(sbCodes.toString(), "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        mTaskScheduler.start(
                new Request802301(parameter, new ResponseAction() {
                    @Override
                    protected void onOK(Context context, Bundle bundle) {
                        // Success is only logged; the bundle's errorCode and errorInfo are written
                        // even on this path.
                        Log.d("服务器自选股更新成功", bundle.getString("errorCode")
                                + bundle.getString("errorInfo"));
                    }

                    @Override
                    protected void onServerError(Context context,
                                                 Bundle errorBundle) {
                        Log.d("服务器自选股更新失败", errorBundle.getString("errorCode")
                                + errorBundle.getString("errorInfo"));
                    }

                    @Override
                    protected void onNetError(Context context,
                                              Bundle errorBundle) {
                    }

                    @Override
                    protected void onInternalError(Context context,
                                                   Bundle errorBundle) {
                    }
                }, mapper, OptionalBean.class));
    }

    /**
     * 获取当前的自选股列表数据
     */
    private void getOptionalList(final ICallBack callBack) {
        // Names one position, 0 to 9, for each bean property. The field parameter sent below also
        // lists ten entries, and the same mapper serves both market requests.
        Map<String, Integer> mapper = new HashMap<String, Integer>();
        mapper.put("name", 0);
        mapper.put("market", 1);
        mapper.put("code", 2);
        mapper.put("now", 3);
        mapper.put("changeRatio", 4);
        mapper.put("type", 5);
        mapper.put("open", 6);
        mapper.put("changeValue", 7);
        mapper.put("totalValue", 8);
        mapper.put("isSuspend", 9);

        // 1 沪深
        String stockHSList = generateStockCodesForSync(getDataList(), HS_TYPE);
        if (stockHSList.endsWith("|")) {
            stockHSList = stockHSList.substring(0, stockHSList.length() - 1);
        }
        if (!stockHSList.equals("")) {
            Parameter parameterHS = new Parameter();
            parameterHS.addParameter("field", "22:23:24:2:1:21:9:3:31:48");
            parameterHS.addParameter("stock_list", stockHSList);
            // The two market requests run independently, so the callback can receive
            // successCallBack twice, once per market, each time with the whole re-read list and in
            // no fixed order.
            mTaskScheduler.start(
                    new Request20000(parameterHS, new ResponseAction() {
                        @Override
                        protected void onOK(Context context, Bundle bundle) {
                            mIfRequestSuccess[0] = true;
                            ArrayList<OptionalBean> dataList = bundle
                                    .getParcelableArrayList(Request20000.class
                                            .getSimpleName());
                            writeIntoDataBaseUpdate(dataList, callBack);
                        }

                        @Override
                        protected void onServerError(Context context,
                                                     Bundle errorBundle) {
                            // A server error also marks the request as answered, so
                            // ifRefreshComplete reports answered requests, not successful ones.
                            mIfRequestSuccess[0] = true;
                            callBack.failCallBack(errorBundle.getString("errorCode"),errorBundle.getString("errorInfo"));
                        }

                        @Override
                        protected void onNetError(Context context,
                                                  Bundle errorBundle) {
                        }

                        @Override
                        protected void onInternalError(Context context,
                                                       Bundle errorBundle) {

                        }
                    }, mapper, OptionalBean.class));
        }

        // 2 港股
        String stockHKList = generateStockCodesForSync(getDataList(), HK_TYPE);
        if (stockHKList.endsWith("|")) {
            stockHKList = stockHKList.substring(0, stockHKList.length() - 1);
        }
        if (!stockHKList.equals("")) {
            Parameter parameterHK = new Parameter();
            parameterHK.addParameter("field", "22:23:24:2:1:21:9:3:31:48");
            parameterHK.addParameter("stock_list", stockHKList);
            mTaskScheduler.start(
                    new Request50000(parameterHK, new ResponseAction() {
                        @Override
                        protected void onOK(Context context, Bundle bundle) {
                            mIfRequestSuccess[1] = true;
                            ArrayList<OptionalBean> dataList = bundle
                                    .getParcelableArrayList(Request50000.class
                                            .getSimpleName());
                            // Any six-character code loses its first character, so "012345" comes
                            // back as "12345", the form built from the stored codes above, before
                            // the rows are updated.
                            for (OptionalBean optionalBean : dataList) {
                                if (optionalBean.getCode().length() == 6) {
                                    optionalBean.setCode(optionalBean.getCode()
                                            .substring(1, 6));
                                }
                            }
                            writeIntoDataBaseUpdate(dataList, callBack);
                        }

                        @Override
                        protected void onServerError(Context context,
                                                     Bundle errorBundle) {
                            mIfRequestSuccess[1] = true;
                            callBack.failCallBack(errorBundle.getString("errorCode"),errorBundle.getString("errorInfo"));
                        }

                        @Override
                        protected void onNetError(Context context,
                                                  Bundle errorBundle) {
                        }

                        @Override
                        protected void onInternalError(Context context,
                                                       Bundle errorBundle) {

                        }
                    }, mapper, OptionalBean.class));
        }
    }

    /**
     * 获取自选股热度榜
     *
     * @param isFilter
     */
    public final JSONArray getHotDataList(boolean isFilter,
                                          String[] filterTypeStr) {
        // Any exception is printed and whatever was built up to that point is returned, so the
        // result can be partial or empty.
        JSONArray resultArray = new JSONArray();
        JSONObject json = null;
        try {
            ArrayList<OptionalBean> hotList = (ArrayList<OptionalBean>) mOptionalDBManager.queryHot(OpenUDID
                    .getUdid());
            // With filtering on and a non-null filter, beans are skipped when their type as text,
            // such as "2", is in filterTypeStr. Each remaining bean becomes an object with code,
            // name and market.
            for (OptionalBean bean : hotList) {
                // 过滤时跳过类型在过滤列表中的自选股
                if (isFilter
                        && filterTypeStr != null
                        && Arrays.asList(filterTypeStr).contains(
                        (bean.getType() + ""))) {
                    continue;
                }
                json = new JSONObject();
                json.put("code", bean.getCode());
                json.put("name", bean.getName());
                json.put("market", bean.getMarket());
                resultArray.put(json);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultArray;
    }

    public final ArrayList<OptionalBean> getDataList() {
        // A synchronous database read for this device, ordered by the current sort column and
        // direction. Public callers run it on their own thread, while the AsyncTasks here run it
        // in the background.
        return (ArrayList<OptionalBean>) mOptionalDBManager.query(
                OpenUDID.getUdid(), getSqlSortCol(),
                getSqlSortDirection());
    }

    /**
     * Applies the quote rows and re-reads the sorted list off the main thread. onPostExecute then
     * delivers it on the main thread, and a cancel reports "-999".
     */
    private void writeIntoDataBaseUpdate(final ArrayList<OptionalBean> dataList, final ICallBack callBack) {
        new AsyncTask<Object, Object, ArrayList<OptionalBean>>() {

            @Override
            protected ArrayList<OptionalBean> doInBackground(Object[] params) {
                mOptionalDBManager.updateData(dataList);
                return getDataList();
            }

            @Override
            protected void onPostExecute(ArrayList<OptionalBean> optionalList) {
                if (callBack != null) {
                    callBack.successCallBack(optionalList);
                }
                super.onPostExecute(optionalList);
            }

            @Override
            protected void onCancelled() {
                if (callBack != null) {
                    callBack.failCallBack("-999","用户取消操作");
                }
            }
        }.execute();
    }

    private void writeIntoDataBase(final ArrayList<OptionalBean> dataList, final ICallBack callBack) {
        // Merges in the background, then uploads the merged list and returns it to the callback on
        // the main thread. A cancel reports "-999".
        new AsyncTask<Object, Object, ArrayList<OptionalBean>>() {

            @Override
            protected ArrayList<OptionalBean> doInBackground(Object[] params) {
                // The current local list is passed in alongside the downloaded one, so the manager
                // sees both sides of the merge.
                mOptionalDBManager.insert(dataList, getDataList(), OpenUDID
                        .getUdid());
                return getDataList();
            }

            @Override
            protected void onPostExecute(ArrayList<OptionalBean> optionalList) {
                // Runs on the main thread after the merge, so the getDataList inside
                // updateServerOptional reads and uploads the merged list.
                updateServerOptional();
                if (callBack != null) {
                    callBack.successCallBack(optionalList);
                }
                super.onPostExecute(optionalList);
            }

            @Override
            protected void onCancelled() {
                if (callBack != null) {
                    callBack.failCallBack("-999","操作失败");
                }
            }
        }.execute();
    }

    /**
     * Loads the stored list without any network request, for the cached path of getDataCache.
     */
    private void readFromDataBase(final ICallBack callback) {
        new AsyncTask<Object, Object, ArrayList<OptionalBean>>() {
            @Override
            protected ArrayList<OptionalBean> doInBackground(Object[] params) {
                return getDataList();
            }

            @Override
            protected void onPostExecute(ArrayList<OptionalBean> optionalList) {
                if (callback != null) {
                    callback.successCallBack(optionalList);
                }
                super.onPostExecute(optionalList);
            }

            @Override
            protected void onCancelled() {
                super.onCancelled();
                if (callback != null) {
                    callback.failCallBack("-999","用户取消操作");
                }
            }
        }.execute();
    }

    public final boolean ifRefreshComplete() {
        // Returns true only when both flags are set; a market whose request was never sent keeps
        // this false.
        for (boolean success : mIfRequestSuccess) {
            if (!success) {
                return false;
            }
        }
        return true;
    }

    public final int getOptionalCount(){
        return mOptionalDBManager.count();
    }

    /**
     * A new column resets the direction to NORMAL. For example, ZDF with DESC followed by
     * setSortCol(ZDE) gives ZDE with NORMAL, while setSortCol(ZDF) again keeps DESC. Callers
     * should therefore set the column before the direction.
     */
    public final void setSortCol(int sortCol) {
        if (sortCol != mSortCol) {
            // 重新设置排序列的时候要把排序方向设置为默认，防止之前设置过排序方向
            mSortDirection = SORT_DIRECTION_NORMAL;
        }
        mSortCol = sortCol;
    }

    public final void setSortDirection(int sortDirection) {
        // Choosing NORMAL also resets the column to SORT, so the query falls back to "_stock_sort"
        // with an empty direction.
        if (sortDirection == SORT_DIRECTION_NORMAL) {
            mSortCol = SORT;
        }
        mSortDirection = sortDirection;
    }

    public int getSortDirection() {
        return mSortDirection;
    }

    public int getSortCol() {
        return mSortCol;
    }

    /**
     * 同步数据
     *
     * @param optionalList
     * @param type         0为沪深 1为港股
     * @return
     */
    private String generateStockCodesForSync(
            ArrayList<OptionalBean> optionalList, int type) {
        // Null beans are skipped, and a type other than HS_TYPE or HK_TYPE returns "". The "HK"
        // branch reads the protocol setting once per bean.
        StringBuilder sbCodes = new StringBuilder();
        int length = optionalList.size();
        OptionalBean optionalBean = null;
        switch (type) {
            case HS_TYPE:
                for (int i = 0; i < length; i++) {
                    optionalBean = optionalList.get(i);
                    if (optionalBean != null && !"HK".equals(optionalBean.getMarket())) {
                        sbCodes.append(optionalBean.getMarket()).append(":")
                                .append(optionalBean.getCode()).append("|");
                    }
                }
                break;
            case HK_TYPE:
                for (int i = 0; i < length; i++) {
                    optionalBean = optionalList.get(i);
                    if (optionalBean != null) {
                        if ("1".equals(QuotationConfigUtils.getConfigValue("INTERFACE_COMMUNICATION_PROTOCOL"))) {
                            if ("HK".equals(optionalBean.getMarket())) {
                                sbCodes.append(optionalBean.getMarket()).append(":")
                                        .append("0" + optionalBean.getCode()).append("|");
                            }
                        } else {
                            if ("HK".equals(optionalBean.getMarket())) {
                                sbCodes.append(optionalBean.getCode()).append("|");
                            }
                        }
                    }
                }
                break;

            default:
                break;
        }
        return sbCodes.toString();
    }

    /**
     * 生成股票代码
     */
    private String generateStockCodesForSync(ArrayList<OptionalBean> optionalList) {
        // Covers every market and strips the last "|". An empty list gives substring(0, -1), which
        // throws StringIndexOutOfBoundsException.
        StringBuilder sbCodes = new StringBuilder();
        for (OptionalBean optionalBean : optionalList) {
            if (optionalBean != null) {
                sbCodes.append(optionalBean.getMarket()).append(":")
                        .append(optionalBean.getCode()).append("|");
            }
        }
        return sbCodes.toString().substring(0,sbCodes.toString().length()-1);
    }

    /**
     * Maps the sort constant to a database column name; any unmatched value, including the initial
     * -100, falls back to "_stock_sort".
     */
    private String getSqlSortCol() {
        if (mSortCol == ZDF) {
            return "_stock_change_ratio";
        }
        if (mSortCol == ZDE) {
            return "_stock_change_value";
        }
        if (mSortCol == ZSZ) {
            return "_stock_total_value";
        }
        if (mSortCol == SORT) {
            return "_stock_sort";
        }
        if (mSortCol == NOW_PRICE) {
            return "_stock_now";
        }
        if (mSortCol == CODE) {
            return "_stock_code";
        }
        return "_stock_sort";
    }

    private String getSqlSortDirection() {
        // An unknown direction value also yields "", the same as NORMAL.
        switch (mSortDirection) {
            case SORT_DIRECTION_ASC:
                return ASC;
            case SORT_DIRECTION_DESC:
                return DESC;
            case SORT_DIRECTION_NORMAL:
                return "";
        }
        return "";
    }

    @Override
    public void onResume() {
        // refreshtime is evaluated when onResume runs, so setting it inside the first tick only
        // affects later onResume calls. isFirst is not set back to true here, so ticks after a
        // later resume always go through the "HK" refresh-time check.
        startTimer(OPTIONAL_LIST_TYPE, mContext,
                "is_trade_date", new TimerTask() {

                    @Override
                    public void run() {
                        // The first tick loads at once and notifies observers; errors are dropped
                        // in both branches.
                        if (isFirst) {
                            OptionalServiceImpl.this.getDataList(OPTIONAL_LIST_TYPE, new ICallBack() {

                                @Override
                                public void successCallBack(Object obj) {
                                    OptionalServiceImpl.this
                                            .notifyDataObserver(OPTIONAL_LIST_TYPE, obj);
                                }

                                @Override
                                public void failCallBack(String errorCode,
                                                         String errorInfo) {
                                }

                            });
                            refreshtime = QuotationConfigUtils.sPriceRefreshInterval;
                            isFirst = false;
                        } else {
                            if (DateUtils.isRefreshTime(System.currentTimeMillis(), "HK")) {
                                OptionalServiceImpl.this.getDataList(OPTIONAL_LIST_TYPE, new ICallBack() {
                                    @Override
                                    public void successCallBack(Object obj) {
                                        OptionalServiceImpl.this.notifyDataObserver(OPTIONAL_LIST_TYPE, obj);
                                    }

                                    @Override
                                    public void failCallBack(String errorCode, String errorInfo) {
                                    }
                                });
                            }
                        }
                    }

                },refreshtime);
    }

    @Override
    public void onStop() {
        // Stops the timer that onResume started for this list type, so no refreshes run while
        // stopped.
        stopTimer(OPTIONAL_LIST_TYPE);
    }

    /**
     * 刷新自选股列表,刷新后会自动将刷新结果通知到UI
     */
    @Override
    public void refreshData(final ICallBack uiCallBack) {
        // Observers are notified before the UI callback, and both can fire twice per call, once
        // for each market reply.
        getDataList(OPTIONAL_LIST_TYPE, new ICallBack() {
            @Override
            public void successCallBack(Object obj) {
                notifyDataObserver(OPTIONAL_LIST_TYPE, obj);
                uiCallBack.successCallBack(obj);
            }

            @Override
            public void failCallBack(String errorCode, String errorInfo) {
                uiCallBack.failCallBack(errorCode,errorInfo);
            }
        });
    }

    /**
     * Does nothing and never calls the callback; use refreshData(ICallBack) instead.
     */
    @Deprecated
    @Override
    public void refreshData(int type, ICallBack uiCallBack) {
    }

    @Deprecated
    @Override
    public void getDataList(BasicServiceParameter parameter, ICallBack callBack) {

    }

    @Deprecated
    @Override
    public void getDataCache(BasicServiceParameter parameter, ICallBack callBack) {

    }
}
