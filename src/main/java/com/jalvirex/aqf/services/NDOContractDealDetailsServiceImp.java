/*
 * Fetches trade data for one security and reports it through ICallBack, choosing the request by
 * the service type in the detail parameter. Price levels come from Request60005 and are mapped
 * into a DealDetailsBean by position. The deal list comes from Request60004, whose JSON rows
 * parseDetailsData turns into a DealDetailsBean by hand. onResume polls getDataList on a timer
 * named by DEALDETAILS_TIMER and pushes each success to observers; onStop stops that same timer.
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
import com.jalvirex.aqf.requests.Request60004;
import com.jalvirex.aqf.requests.Request60005;
import com.jalvirex.aqf.utils.DateUtils;
import com.jalvirex.aqf.utils.QuotationConfigUtils;

import java.util.HashMap;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;

public class NDOContractDealDetailsServiceImp extends BasicDetailService {

    public static final int GET_DEAL_FIVE = 0;
    public static final int GET_DEAL_DETAILS = 1;

    /**
     * Timer key shared by onResume and onStop; both must use it for the running timer to be
     * stopped.
     */
    private static final String DEALDETAILS_TIMER = "NDO_CONTRACT_DEALDETAILS_TIMER";

    //是否第一次轮询
    private boolean isFirst = true;

    public NDOContractDealDetailsServiceImp(TKFragmentActivity activity) {

        this.mTkFragmentActivity = activity;
    }

    /**
     * 选择获取 五档或成交明细
     */
    @Override
    public void getDataList(ICallBack callBack) {

        // The parameter comes from getDetailParam and must be a HandicapDetailsParam, or the cast
        // throws. Types other than GET_DEAL_FIVE and GET_DEAL_DETAILS do nothing and never call
        // back.
        HandicapDetailsParam handicapDetailsParam = (HandicapDetailsParam) getDetailParam();
        switch (handicapDetailsParam.getServiceType()) {
            case GET_DEAL_FIVE:
                getHandicapData(callBack, handicapDetailsParam.getStockCode());
                return;
            case GET_DEAL_DETAILS:
                getDetailsData(callBack, handicapDetailsParam.getStockCode());
                break;
        }

    }

    @Override
    public void getDataList(BasicServiceParameter parameter, ICallBack callBack) {


    }

    /**
     * 获取各档数据
     */
    private void getHandicapData(final ICallBack callBack, String securityID) {

        // Maps bean properties to response positions: dealPriceList takes positions 10 down to 6,
        // then 1 up to 5; dealAmountList takes 20 down to 16, then 11 up to 15.
        HashMap mapping = new HashMap<>();

        mapping.put("dealPriceList", "10,9,8,7,6,1,2,3,4,5");
        mapping.put("dealAmountList", "20,19,18,17,16,11,12,13,14,15");
        // yesterdayPrice is read from position 21.
        mapping.put("yesterdayPrice", "21");

        Parameter parameter = new Parameter();
        parameter.addParameter("SecurityID", securityID);

        // 请求60005数据
        mTkFragmentActivity.startTask(new Request60005(parameter, new ResponseAction() {

            @Override
            protected void onOK(Context context, Bundle bundle) {
                // The mapped result is passed on as the raw Object stored under "Request60005",
                // without a cast.
                callBack.successCallBack(bundle.get("Request60005"));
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
        }, mapping, DealDetailsBean.class));

    }


    /**
     * 获取成交明细数据
     */
    private void getDetailsData(final ICallBack callBack, String securityID) {

        // No mapper is given for this request; the response is read from the bundle as a JSON
        // string and parsed in onOK.
        Parameter parameter = new Parameter();
        parameter.addParameter("SecurityID", securityID);

        // 请求60004数据
        mTkFragmentActivity.startTask(new Request60004(parameter, new ResponseAction() {
            @Override
            protected void onOK(Context context, Bundle bundle) {
                try {
                    // A missing or malformed string, or a row that is not an array, raises
                    // JSONException. That is reported as error code "-999" with the exception
                    // message instead of a success.
                    JSONArray jsonArray = new JSONArray(bundle.getString(Request60004.BUNDLE_KEY));
                    parseDetailsData(jsonArray, callBack);
                } catch (JSONException e) {
                    e.printStackTrace();
                    callBack.failCallBack("-999", "解析成交明细数据失败," + e.getMessage());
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
        }));
    }

    /**
     * 解析成交明细数据
     *
     * @param jsonArray
     * @param callBack
     */
    private void parseDetailsData(JSONArray jsonArray, final ICallBack callBack) throws JSONException {
        DealDetailsBean dealDetailsBean = new DealDetailsBean();

        // Each row is an array of time, price, hand amount, mark and yesterdayPrice, and the opt
        // getters fill missing cells with defaults (empty string, NaN, 0, 0) instead of throwing.
        // For [["09:30:00", 10.5, 3, 1, 10.2]], each list gets one entry and yesterdayPrice
        // becomes 10.2.
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONArray itemArray = jsonArray.getJSONArray(i);
            dealDetailsBean.getDealTimeList().add(itemArray.optString(0));// 成交时间
            dealDetailsBean.getDealPriceList().add(itemArray.optDouble(1));// 成交价
            dealDetailsBean.getDealHandAmountList().add(itemArray.optLong(2));// 成交手数
            dealDetailsBean.getDealMarkList().add(itemArray.optInt(3));// 成交标记
        }
        // Only the first row's fifth cell is used. An empty array leaves yesterdayPrice unset but
        // still reports success with empty lists.
        if (jsonArray.length() > 0) {
            dealDetailsBean.setYesterdayPrice(jsonArray.getJSONArray(0).optDouble(4));
        }
        callBack.successCallBack(dealDetailsBean);

    }

    /**
     * 开启计时器,轮询取数据
     */
    @Override
    public void onResume() {
        // refreshtime is read now; the first tick then sets it to the configured price refresh
        // interval for later startTimer calls.
        startTimer(DEALDETAILS_TIMER, mTkFragmentActivity, "is_trade_date", new TimerTask() {
            @Override
            public void run() {

                // isFirst is cleared on the first tick and nothing resets it, so after onStop and
                // onResume every tick goes through the refresh-time check.
                if (isFirst) {
                    getDataList(new ICallBack() {

                        @Override
                        public void successCallBack(Object object) {

                            // Observers get the result under GET_DEAL_FIVE whichever service type
                            // getDataList ran; failures are dropped.
                            notifyDataObserver(GET_DEAL_FIVE, object);
                        }

                        @Override
                        public void failCallBack(String errorCode, String errorInfo) {

                        }
                    });
                    refreshtime = QuotationConfigUtils.sPriceRefreshInterval;
                    isFirst = false;
                } else {
                    // After the first tick, fetches happen only when DateUtils.isRefreshTime
                    // accepts the current time for "AB".
                    if (DateUtils.isRefreshTime(System.currentTimeMillis(), "AB")) {
                        getDataList(new ICallBack() {

                            @Override
                            public void successCallBack(Object object) {

                                notifyDataObserver(GET_DEAL_FIVE, object);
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

    /**
     * 手动停止轮询
     */
    @Override
    public void onStop() {
        // Uses the same key as onResume, so this stops the timer onResume started.
        stopTimer(DEALDETAILS_TIMER);
    }


}
