/*
 * Serves quote data for one stock in four forms, chosen by the service type in a
 * HandicapDetailsParam: the five-level bid/ask book (Request20003), incremental deal details
 * (Request20005), the last ten deals (Request20006), and a detail field set (Request50000 for HK,
 * Request20000 otherwise). getDataList stores the parameter in _param and dispatches on its type.
 * onResume starts a named timer that replays getDataList with that stored _param and pushes each
 * success to notifyDataObserver, keyed by the same service type. getDataList should therefore run
 * before onResume, and onStop cancels the timer by the same name. Under protocol "1", HK codes
 * gain a leading "0" in every request.
 */
package com.jalvirex.aqf.services;

import android.content.Context;
import android.os.Bundle;

import com.android.thinkive.framework.compatible.Parameter;
import com.android.thinkive.framework.compatible.ResponseAction;
import com.android.thinkive.framework.compatible.TKFragmentActivity;
import com.jalvirex.aqf.bean.DealDetailsBean;
import com.jalvirex.aqf.bean.parameter.BasicServiceParameter;
import com.jalvirex.aqf.bean.parameter.HandicapDetailsParam;
import com.jalvirex.aqf.interfaces.ICallBack;
import com.jalvirex.aqf.requests.Request20000;
import com.jalvirex.aqf.requests.Request20003;
import com.jalvirex.aqf.requests.Request20005;
import com.jalvirex.aqf.requests.Request20006;
import com.jalvirex.aqf.requests.Request50000;
import com.jalvirex.aqf.utils.DateUtils;
import com.jalvirex.aqf.utils.QuotationConfigUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DealDetailsServiceImp extends BasicDetailService {

    /**
     * On the first timer tick it forces an unconditional fetch. After that tick, fetches happen
     * only when DateUtils.isRefreshTime allows them.
     */
    private boolean isFirst = true;
    /**
     * Name shared by startTimer in onResume and stopTimer in onStop; both must use the same key
     * for the timer to be cancelled.
     */
    private static final String DEALDETAILS_TIMER = "DEALDETAILS_TIMER";
    //五档服务类型
    public static final int GET_DEAL_FIVE = 0;
    //定量成交明细
    public static final int GET_QUANTITATIVE_DEAL_DETAILS = 1;
    //增量成交明细
    public static final int GET_INCREMENTALDEAL_DETAILS = 2;
    //股票明细
    public static final int GET_STOCK_DETAILS = 3;


    /**
     * True only when INTERFACE_COMMUNICATION_PROTOCOL is "1"; it controls the "0" prefix added to
     * HK codes.
     */
    private boolean isCrequest = false;

    public DealDetailsServiceImp(TKFragmentActivity activity) {
        mTkFragmentActivity = activity;
        if ("1".equals(QuotationConfigUtils
                .getConfigValue("INTERFACE_COMMUNICATION_PROTOCOL"))) {
            isCrequest = true;
        } else if ("0".equals(QuotationConfigUtils
                .getConfigValue("INTERFACE_COMMUNICATION_PROTOCOL"))){
            isCrequest = false;
        } else {
            isCrequest = false;
        }
    }

    @Override
    public void getDataList(BasicServiceParameter parameter, ICallBack callBack) {
        // Stored before the null check so the timer can replay the last request. A parameter that
        // is not a HandicapDetailsParam throws ClassCastException on the cast. A null parameter,
        // or a service type outside 0–3, returns without calling either callback.
        _param = parameter;
        HandicapDetailsParam param = (HandicapDetailsParam) parameter;
        if (param == null) {
            return;
        }
        switch (param.getServiceType()) {
            case GET_DEAL_FIVE:
                getHandicapData(callBack, param.getStockCode(), param.getMarket());
                break;
            case GET_QUANTITATIVE_DEAL_DETAILS:
                getQuantitativeDetailsData(callBack, param.getStockCode(), param.getMarket());
                break;
            case GET_INCREMENTALDEAL_DETAILS:
                getIncrementalDetailsData(callBack, param.getStockCode(), param.getMarket());
                break;
            case GET_STOCK_DETAILS:
                stockDetail(callBack, param.getStockCode(), param.getMarket());
                break;
        }
    }

    /**
     * 获取五档数据
     */
    private void getHandicapData(final ICallBack callBack, String stockCode, String stockMarket) {
        //港股HK市场加"0"
        if (stockMarket.equals("HK")){
            // For example, HK code "123" becomes "0123" when the flag is true and is sent as
            // "HK:0123".
            if (isCrequest) {
                stockCode = "0" + stockCode;
            }
        }
        // Raw map with mixed value types: the price and amount entries are comma-separated lists
        // of ten indices each, and yesterdayPrice is a single integer. The map is handed to
        // Request20003 along with DealDetailsBean.class.
        HashMap mapper = new HashMap<>();
        mapper.put("dealPriceList", "6,7,8,9,10,16,17,18,19,20");// 对应的函数返回json中的key值
        mapper.put("dealAmountList", "11,12,13,14,15,21,22,23,24,25");// 对应的函数返回json中的key值
        mapper.put("yesterdayPrice", 26);// 对应的函数返回json中的key值
        Parameter param = new Parameter();
        param.addParameter("stock_list", stockMarket + ":" + stockCode);
        mTkFragmentActivity.startTask(new Request20003(param,
                new ResponseAction() {
                    @Override
                    protected void onOK(Context context, Bundle data) {
                        // Passes whatever object the request stored under its own name, without a
                        // cast, so the receiver must know its concrete type.
                        callBack.successCallBack(data.get("Request20003"));
                    }

                    @Override
                    protected void onServerError(Context context, Bundle data) {
                        callBack.failCallBack(data.getString("errorCode"), data.getString("errorInfo"));
                    }

                    @Override
                    protected void onNetError(Context context, Bundle data) {
                        callBack.failCallBack(data.getString("errorCode"), data.getString("errorInfo"));
                    }

                    @Override
                    protected void onInternalError(Context context, Bundle data) {
                        callBack.failCallBack(data.getString("errorCode"), data.getString("errorInfo"));
                    }
                }, mapper, DealDetailsBean.class));
    }

    /**
     * 获取增量成交明细的数据
     */
    private void getIncrementalDetailsData(final ICallBack callBack, String stockCode, String stockMarket) {
        //港股HK市场加"0"
        if (stockMarket.equals("HK")){
            if (isCrequest) {
                stockCode = "0" + stockCode;
            }
        }
        Parameter param = new Parameter();
        param.addParameter("stock_code", stockCode);
        param.addParameter("market", stockMarket);
        mTkFragmentActivity.startTask(new Request20005(param,
                new ResponseAction() {
                    @Override
                    protected void onOK(Context context, Bundle data) {
                        try {
                            // Request20005 returns raw JSON text, which is parsed here; the
                            // "results" array goes to the two-argument parser.
                            JSONObject json = new JSONObject(data.getString("Request20005"));
                            parseDetailsData(json.optJSONArray("results"), callBack);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A JSON parse error becomes a failure with code "-999" and the
                            // exception message appended.
                            callBack.failCallBack("-999", "解析成交明细数据失败," + e.getMessage());
                        }
                    }

                    @Override
                    protected void onServerError(Context context, Bundle data) {
                        callBack.failCallBack(data.getString("errorCode"), data.getString("errorInfo"));
                    }

                    @Override
                    protected void onNetError(Context context, Bundle data) {
                        callBack.failCallBack(data.getString("errorCode"), data.getString("errorInfo"));
                    }

                    @Override
                    protected void onInternalError(Context context, Bundle data) {
                        callBack.failCallBack(data.getString("errorCode"), data.getString("errorInfo"));
                    }
                }));
    }

    /**
     * 获取定量成交明细的数据
     */
    private void getQuantitativeDetailsData(final ICallBack callBack, String stockCode, String market) {
        //港股HK市场加"0"
        if (market.equals("HK")){
            if (isCrequest) {
                stockCode = "0" + stockCode;
            }
        }
        Parameter param = new Parameter();
        param.addParameter("stock_code", stockCode);
        param.addParameter("market", market);
        // Asks for ten rows, matching max in the three-argument parseDetailsData, which pads any
        // shortfall.
        param.addParameter("count", "10");
        mTkFragmentActivity.startTask(new Request20006(param, new ResponseAction() {
            @Override
            protected void onOK(Context context, Bundle data) {
                try {
                    JSONObject json = new JSONObject(data.getString("Request20006"));
                    // The previous close is taken from yesterdayClose, then from fLastClose. When
                    // neither key exists, optDouble on the missing key yields NaN, so the bean
                    // receives NaN.
                    double yesterdayPrice = 0;
                    if (json.has("yesterdayClose")) {
                        yesterdayPrice = json.optDouble("yesterdayClose");
                    } else if (json.has("fLastClose")) {
                        yesterdayPrice = json.optDouble("fLastClose");
                    } else {
                        yesterdayPrice = json.optDouble("yesterdayClose");
                    }
                    parseDetailsData(json.optJSONArray("results"), callBack, yesterdayPrice);
                } catch (JSONException e) {
                    e.printStackTrace();
                    callBack.failCallBack("-999", "解析定量成交明细数据失败," + e.getMessage());
                }
            }

            @Override
            protected void onServerError(Context context, Bundle data) {
                // Only for this request, a server error is reported as a success carrying a -1
                // placeholder bean, so the view shows dashes-like filler instead of an error.
                detailsErrorCallback(callBack);
            }

            @Override
            protected void onNetError(Context context, Bundle data) {
                callBack.failCallBack(data.getString("errorCode"), data.getString("errorInfo"));
            }

            @Override
            protected void onInternalError(Context context, Bundle data) {
                callBack.failCallBack(data.getString("errorCode"), data.getString("errorInfo"));
            }
        }));
    }

    /**
     * 成交明细请求出错时，用-1填充数据，以便显示
     */
    private void detailsErrorCallback(ICallBack callBack) {
        // Fills 14 rows of -1 in all four lists and sets the previous close to -1, so a receiver
        // can treat -1 as "no data".
        DealDetailsBean dealDetailsBean = new DealDetailsBean();
        for (int i = 0; i < 14; i++) {
            dealDetailsBean.getDealTimeList().add("-1");
            dealDetailsBean.getDealPriceList().add(-1.0d);
            dealDetailsBean.getDealHandAmountList().add(-1l);
            dealDetailsBean.getDealMarkList().add(-1);
        }
        dealDetailsBean.setYesterdayPrice(-1.0d);
        callBack.successCallBack(dealDetailsBean);
    }

    /**
     * 解析增量成交明细的数据
     *
     * @throws JSONException
     */
    private void parseDetailsData(JSONArray dealsArray, ICallBack callBack) throws JSONException {
        // Each row is an array: index 0 is time, 1 price, 2 hand amount, 3 mark. Missing entries
        // fall back to the opt* defaults.
        DealDetailsBean dealDetailsBean = new DealDetailsBean();
        for (int i = 0; i < dealsArray.length(); i++) {
            JSONArray itemArray = dealsArray.getJSONArray(i);
            dealDetailsBean.getDealTimeList().add(itemArray.optString(0));
            dealDetailsBean.getDealPriceList().add(itemArray.optDouble(1));
            dealDetailsBean.getDealHandAmountList().add(itemArray.optLong(2));
            dealDetailsBean.getDealMarkList().add(itemArray.optInt(3));
        }
        // The previous close is read from index 4 of the first row only. An empty array leaves the
        // lists empty and the previous close unset.
        if (dealsArray.length() > 0) {
            dealDetailsBean.setYesterdayPrice(dealsArray.getJSONArray(0).optDouble(4));
        }
        callBack.successCallBack(dealDetailsBean);
    }

    /**
     * 解析定量成交明细的数据，不足10条时前面用-1补齐
     *
     * @throws JSONException
     */
    private void parseDetailsData(JSONArray dealsArray, ICallBack callBack,double yesterdayPrice) throws JSONException {
        DealDetailsBean dealDetailsBean = new DealDetailsBean();
        // With n rows where n < 10, slots 0..9-n are -1 padding and the rows fill the tail. For
        // example, with 3 rows, slots 0-6 are padding and rows 0, 1 and 2 land in slots 7, 8 and
        // 9. With 10 or more rows, shortLength stays -1 and only the first 10 are read.
        int max = 10;
        int shortLength = -1;
        // Marks whether the loop has reached the first slot holding a real row. It stays true from
        // that slot onward and is stored on the bean as isHave.
        boolean ishave = false;
        if ((dealsArray.length()) < max) {
            shortLength = dealsArray.length();
        }
        for (int i = 0; i < max; i++) {
            // With shortLength at -1, max - shortLength is 11, and with 0 rows it is 10. Neither is
            // reached by i, so ishave ends true only when 1 to 9 rows arrived.
            if ((max - shortLength) == i) {
                ishave = true;
            }
            if (shortLength == -1) {
                // optJSONArray returns null for a missing or non-array entry. Such slots are
                // skipped, so the lists can end up shorter than ten.
                JSONArray itemArray = dealsArray.optJSONArray(i);
                if(itemArray!=null) {
                    dealDetailsBean.getDealTimeList().add(itemArray.optString(0));
                    dealDetailsBean.getDealPriceList().add(itemArray.optDouble(1));
                    dealDetailsBean.getDealHandAmountList().add(itemArray.optLong(2));
                    dealDetailsBean.getDealMarkList().add(itemArray.optInt(3));
                }
            } else {
                if (!ishave) {
                    dealDetailsBean
                            .getDealTimeList().add("-1");
                    dealDetailsBean
                            .getDealPriceList().add(-1.0d);
                    dealDetailsBean
                            .getDealHandAmountList().add(-1l);
                    dealDetailsBean
                            .getDealMarkList().add(-1);
                } else {
                    // Maps slot i back to a row index. With 3 rows, max - shortLength is 7, so
                    // slot 7 reads row 0 and slot 9 reads row 2.
                    JSONArray itemArray = dealsArray.optJSONArray(i - (max - shortLength));
                    if(itemArray!=null) {
                        dealDetailsBean.getDealTimeList().add(itemArray.optString(0));
                        dealDetailsBean.getDealPriceList().add(itemArray.optDouble(1));
                        dealDetailsBean.getDealHandAmountList().add(itemArray.optLong(2));
                        dealDetailsBean.getDealMarkList().add(itemArray.optInt(3));
                    }
                }
            }
        }
        // The bean always gets exactly the value passed in, even when that value is NaN.
        dealDetailsBean.setYesterdayPrice(yesterdayPrice);
        dealDetailsBean.setIsHave(ishave);
        callBack.successCallBack(dealDetailsBean);
    }

    /**
     * Mapper values 0–3 are paired with the four entries of the field list "30:29:18:19" below.
     */
    private void stockDetail(final ICallBack callBack, String code, String market) {
        Map<String, Integer> mapper = new HashMap<String, Integer>();
        mapper.put("wb", 0);
        mapper.put("wc", 1);
        mapper.put("inside", 2);
        mapper.put("outside", 3);

        Parameter param = new Parameter();
        param.addParameter("field", "30:29:18:19");
        // Uses equalsIgnoreCase, so "hk" also takes this branch, unlike the other fetchers. A null
        // market falls through to the else branch instead of throwing.
        if ("HK".equalsIgnoreCase(market)) {
                if (isCrequest) {
                    // The HK stock_list is the bare code (with "0" prepended under protocol "1")
                    // and has no "market:" prefix, unlike the Request20000 branch.
                    param.addParameter("stock_list", "0" + code);
                } else {
                    param.addParameter("stock_list", code);
                }
                mTkFragmentActivity.startTask(new Request50000(param,
                        new ResponseAction() {
                            @SuppressWarnings("unchecked")
                            @Override
                            protected void onOK(Context context, Bundle data) {
                                ArrayList<DealDetailsBean> list = data.getParcelableArrayList(
                                        "Request50000");
                                callBack.successCallBack(list);
                            }

                            @Override
                            protected void onServerError(Context context, Bundle data) {
                                callBack.failCallBack(data.getString("errorCode"), data.getString("errorInfo"));
                            }

                            @Override
                            protected void onNetError(Context context, Bundle data) {
                                callBack.failCallBack(data.getString("errorCode"), data.getString("errorInfo"));
                            }

                            @Override
                            protected void onInternalError(Context context, Bundle data) {
                                callBack.failCallBack(data.getString("errorCode"), data.getString("errorInfo"));
                            }
                        }, mapper, DealDetailsBean.class));
        } else {
            param.addParameter("stock_list", market + ":" + code);
            mTkFragmentActivity.startTask(new Request20000(param,
                    new ResponseAction() {
                        @SuppressWarnings("unchecked")
                        @Override
                        protected void onOK(Context context, Bundle data) {
                            ArrayList<DealDetailsBean> list = data
                                    .getParcelableArrayList("Request20000");
                            callBack.successCallBack(list);
                        }

                        @Override
                        protected void onServerError(Context context, Bundle data) {
                            callBack.failCallBack(data.getString("errorCode"), data.getString("errorInfo"));
                        }

                        @Override
                        protected void onNetError(Context context, Bundle data) {
                            callBack.failCallBack(data.getString("errorCode"), data.getString("errorInfo"));
                        }

                        @Override
                        protected void onInternalError(Context context, Bundle data) {
                            callBack.failCallBack(data.getString("errorCode"), data.getString("errorInfo"));
                        }
                    }, mapper, DealDetailsBean.class));
        }
    }

    @Override
    public void onResume() {
        // startTimer receives refreshtime as it is now. The interval assigned inside the first
        // tick only takes effect when onResume schedules the timer again.
        startTimer(DEALDETAILS_TIMER, mTkFragmentActivity, "is_trade_date",
                new TimerTask() {
                    @Override
                    public void run() {
                        // The first tick always fetches, whatever the time of day, and then
                        // switches refreshtime to the configured price refresh interval.
                        if (isFirst) {
                            getDataList(_param, new ICallBack() {

                                @Override
                                public void successCallBack(Object data) {
                                    // _param is re-read and cast on every success, so a
                                    // getDataList call with a new parameter changes both the
                                    // request and the observer key.
                                    notifyDataObserver(((HandicapDetailsParam) _param).getServiceType(), data);
                                }

                                // Failures are dropped: observers receive nothing and the timer
                                // keeps running.
                                @Override
                                public void failCallBack(String errorCode, String errorMsg) {

                                }
                            });
                            refreshtime = QuotationConfigUtils.sPriceRefreshInterval;
                            isFirst = false;
                        } else {
                            // Later ticks fetch only when DateUtils.isRefreshTime allows it for
                            // "HK", whatever market _param names.
                            if (DateUtils.isRefreshTime(System.currentTimeMillis(), "HK")) {
                                getDataList(_param, new ICallBack() {

                                    @Override
                                    public void successCallBack(Object data) {
                                        notifyDataObserver(((HandicapDetailsParam) _param).getServiceType(), data);
                                    }

                                    @Override
                                    public void failCallBack(String errorCode, String errorMsg) {

                                    }
                                });
                            }
                        }
                    }
                }, refreshtime);

    }

    /**
     * The callback-only overload does nothing; data comes only through the parameterised
     * getDataList.
     */
    @Override
    public void getDataList(ICallBack callBack) {

    }

    @Override
    public void onStop() {
        // Cancels the timer started in onResume. isFirst is not reset, so after a later onResume
        // the first tick is also gated by isRefreshTime.
        stopTimer(DEALDETAILS_TIMER);
    }
}
