/*
 * Fetches quote data for one instrument id, parses the JSON reply into a DealDetailsBean and
 * passes it to an ICallBack. The service type chooses the data: either a five-level quote or up to
 * 14 quantitative trades. getDataList stores the parameter it receives, and the timer started in
 * onResume reuses that stored parameter for every later fetch, publishing results to the data
 * observers under the service type. getDataList must therefore run before onResume, because
 * onResume reads the service type from the stored parameter at once. onStop stops the timer by the
 * same key onResume started it with.
 */
package com.jalvirex.aqf.services;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.android.thinkive.framework.compatible.Parameter;
import com.android.thinkive.framework.compatible.ResponseAction;
import com.android.thinkive.framework.compatible.TKFragmentActivity;
import com.jalvirex.aqf.bean.DealDetailsBean;
import com.jalvirex.aqf.bean.parameter.BasicServiceParameter;
import com.jalvirex.aqf.bean.parameter.HandicapDetailsParam;
import com.jalvirex.aqf.interfaces.ICallBack;
import com.jalvirex.aqf.requests.Request60002_QQQH;
import com.jalvirex.aqf.requests.Request60010_QQQH;
import com.jalvirex.aqf.utils.QuotationConfigUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: 成交明细service
 */
public class QQQHDealDetailsServiceImp extends BasicDetailService {

    /**
     * Holds the last parameter given to getDataList; every timer run reads it, so a later
     * getDataList call changes what the timer fetches.
     */
    private BasicServiceParameter _Param;

    /**
     * True until the first timer run and never set back, so a timer restarted after onStop goes
     * straight to the second branch.
     */
    private boolean isFirst = true;

    /**
     * onResume and onStop both use this key for the single timer, whatever the service type.
     */
    private static final String DEALFIVE_TIMER = "QQQH_DEALFIVE_TIMER";
    private static final String DEALDETAILS_TIMER = "QQQH_DEALDETAILS_TIMER";

    /**
     * 获取五档报价数据
     */
    public final static int GET_DEAL_FIVE = 0;
    /**
     * 定量成交明细
     */
    public final static int GET_QUANTITATIVE_DEAL_DETAILS = 1;

    public QQQHDealDetailsServiceImp(TKFragmentActivity tkFragmentActivity) {
        this.mTkFragmentActivity = tkFragmentActivity;
    }

    @Override
    public void getDataList(BasicServiceParameter parameter, ICallBack callBack) {
        this._Param = parameter;
        // Any other parameter class fails the cast; a service type other than the two constants
        // matches no case, so no request is sent and the callback is never called.
        HandicapDetailsParam detailsParam = (HandicapDetailsParam) parameter;

        switch (detailsParam.getServiceType()) {
            case GET_DEAL_FIVE:

                getHandicapData(callBack, detailsParam.getId());

                break;
            case GET_QUANTITATIVE_DEAL_DETAILS:

                getQuantitativeDetailsData(callBack, detailsParam.getId());

                break;
        }

    }

    /**
     * 获得五档报价数据
     * @param callBack
     * @param id
     */
    private void getHandicapData(final ICallBack callBack, String id) {

        Parameter parameter = new Parameter();
        parameter.addParameter("instrumentID", id);

        // The reply string must be a JSON array whose first element is itself the flat array of
        // quote values.
        mTkFragmentActivity.startTask(new Request60002_QQQH(parameter, new ResponseAction() {
            @Override
            protected void onOK(Context context, Bundle b) {

                JSONArray jsonArray = null;
                try {
                    // The first element of the outer array is the single quote row. A missing row
                    // or a JSONException is reported with code -999.
                    jsonArray = new JSONArray((String) b.get("Request60002_QQQH"));
                    if(jsonArray.optJSONArray(0) != null){
                        getDealDetailsBeanForJson(jsonArray.optJSONArray(0),callBack);
                    }else{
                        callBack.failCallBack("-999", "无法获取数据");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    callBack.failCallBack("-999","解析五档数据失败,"+e.getMessage());
                }

            }

            // The library sends every request error to onServerError, which passes it on.
            @Override
            protected void onServerError(Context context, Bundle b) {
                callBack.failCallBack(b.getString("errorCode"), b.getString("errorInfo"));
            }

            @Override
            protected void onNetError(Context context, Bundle b) {

            }

            @Override
            protected void onInternalError(Context context, Bundle b) {

            }
        }));


    }

    /**
     * 网络请求定量成交明细数据
     * @param callBack
     * @param id
     *
     * 昨收价取 yesterdayClose，没有时取 fLastClose
     * results 每项：
     * 0	成交时间
     * 1	成交价
     * 2	成交数
     * 3	标记
     */
    private void getQuantitativeDetailsData(final ICallBack callBack,String id) {
        Parameter parameter = new Parameter();
        parameter.addParameter("instrumentID", id);
        // Asks for 14 rows, the same number of slots that parseDetailsData builds.
        parameter.addParameter("count", "14");

        mTkFragmentActivity.startTask(new Request60010_QQQH(parameter, new ResponseAction() {
            @Override
            protected void onOK(Context context, Bundle b) {
                try {
                    JSONObject json = new JSONObject(b.getString("Request60010_QQQH"));
                    // Uses yesterdayClose, falls back to fLastClose, and when neither key exists
                    // the last branch gets NaN from optDouble.
                    double yesterdayPrice = 0;
                    if(json.has("yesterdayClose")){
                        yesterdayPrice = json.optDouble("yesterdayClose");
                    }else if(json.has("fLastClose")){
                        yesterdayPrice = json.optDouble("fLastClose");
                    }else{
                        yesterdayPrice = json.optDouble("yesterdayClose");
                    }
                    parseDetailsData(json.optJSONArray("results"),callBack,yesterdayPrice);

                } catch (JSONException e) {
                    e.printStackTrace();
                    callBack.failCallBack("-999","解析定量成交明细数据失败,"+e.getMessage());
                }
            }

            @Override
            protected void onServerError(Context context, Bundle b) {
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
        }));
    }

    /**
     * 处理五档报价数据
     * @param dataArray
     * @param callBack
     * @throws JSONException
     */
    private void getDealDetailsBeanForJson(JSONArray dataArray,ICallBack callBack) throws JSONException{

        DealDetailsBean detailsBean = new DealDetailsBean();

        // Splits the flat row by position: indexes 1–5 and 11–15 are prices, 6–10 and 16–20 are
        // amounts, and 21 is the previous close. Index 0 and anything past 21 are ignored.
        // getDouble throws JSONException on a non-numeric value, and the caller reports it as a
        // parse failure.
        for (int i = 0; i < dataArray.length(); i++) {
            if(i==1 || i==2 || i==3  || i==4 || i==5 ||  i==11 || i== 12 || i==13 || i==14|| i==15){
                detailsBean.getDealPriceList().add(dataArray.getDouble(i));
            }else if(i==6 || i==7 || i==8  || i==9 || i==10 ||  i==16 || i== 17 || i==18 || i==19|| i==20){
                detailsBean.getDealAmountList().add(dataArray.getDouble(i));
            }else if(i==21){
                detailsBean.setYesterdayPrice(dataArray.getDouble(i));
            }
        }

        // Traced by source index, the price list is now 15,14,13,12,11,5,4,3,2,1 and the amount
        // list is 20,19,18,17,16,10,9,8,7,6.
        Collections.reverse(detailsBean.getDealPriceList());
        Collections.reverse(detailsBean.getDealAmountList());

        List<Double> bottomFiveDealList = new ArrayList<>();
        List<Double> topFiveDealList = new ArrayList<>();
        List<Double> bottomFiveAmount = new ArrayList<>();
        List<Double> topFiveAmount = new ArrayList<>();
        // Positions 0–4 (source 15 down to 11) become the top five and positions 5–9 (source 5
        // down to 1) the bottom five; a shorter row gives shorter halves.
        for (int i = 0; i < detailsBean.getDealPriceList().size(); i++) {
            if(i==5 || i==6|| i==7 || i==8||i==9){
                bottomFiveDealList.add(detailsBean.getDealPriceList().get(i));
            }else if(i==0 || i==1|| i==2 || i==3 || i==4){
                topFiveDealList.add(detailsBean.getDealPriceList().get(i));
            }
        }
        for (int i = 0; i < detailsBean.getDealAmountList().size(); i++) {
            if(i == 5 || i == 6|| i == 7 || i ==8|| i ==9){
                bottomFiveAmount.add(detailsBean.getDealAmountList().get(i));
            }else if(i==0 || i==1|| i==2 || i==3|| i==4){
                topFiveAmount.add(detailsBean.getDealAmountList().get(i));
            }
        }

        // Reversing only the bottom half gives final prices 15,14,13,12,11,1,2,3,4,5 and amounts
        // 20,19,18,17,16,6,7,8,9,10, so the first half falls and the second rises by source index.
        Collections.reverse(bottomFiveDealList);
        Collections.reverse(bottomFiveAmount);

        // The bean's own lists are cleared and refilled in place, top half first, and the
        // yesterday price set earlier is kept.
        detailsBean.getDealPriceList().clear();
        detailsBean.getDealAmountList().clear();

        detailsBean.getDealPriceList().addAll(topFiveDealList);
        detailsBean.getDealPriceList().addAll(bottomFiveDealList);

        detailsBean.getDealAmountList().addAll(topFiveAmount);
        detailsBean.getDealAmountList().addAll(bottomFiveAmount);

        callBack.successCallBack(detailsBean);

    }

    /**
     * 处理定量数据
     * @param dataArray
     * @param callBack
     * @param yesterdayPrice
     * @throws JSONException
     */
    private void parseDetailsData(JSONArray dataArray,ICallBack callBack,double yesterdayPrice) throws JSONException {
        DealDetailsBean detailsBean = new DealDetailsBean();
        boolean ishave = false;
        int shortLength =-1;
        // shortLength stays -1 when there are 14 or more rows, and then only the first 14 are used.
        if(dataArray.length() < 14){
            shortLength = dataArray.length();
        }
      // With n rows and n under 14, the first 14−n slots get -1 placeholders and the slots from
      // 14−n onward take rows 0 to n−1; for n = 10, slots 0–3 are padded and slot 13 reads row 9.
      for (int i =0;i<14;i++){
          // ishave becomes true only at i = 14−n, so it ends true only for 1 to 13 rows. With 14
          // or more rows, 14−(−1) = 15 is never reached. With 0 rows, 14 is never reached and all
          // 14 slots are placeholders.
          if((14-shortLength)==i){
              ishave=true;
          }
          if(shortLength==-1){   //有足够数据  直接获取
              JSONArray itemArray = dataArray.optJSONArray(i);
              // A row that is not an array is skipped, not padded, so the lists can end up shorter
              // than 14; missing columns fall back to the opt defaults.
              if(itemArray != null){
                  detailsBean.getDealTimeList().add(itemArray.optString(0));
                  detailsBean.getDealPriceList().add(itemArray.optDouble(1));
                  detailsBean.getDealHandAmountList().add(itemArray.optLong(2));
                  detailsBean.getDealMarkList().add(itemArray.optInt(3));
              }

          }else{  //需要对数据进行补位
              if(!ishave){ //不足用-1补位置
                  detailsBean.getDealTimeList().add("-1");
                  detailsBean.getDealPriceList().add(-1d);
                  detailsBean.getDealHandAmountList().add(-1l);
                  detailsBean.getDealMarkList().add(-1);
              }else{
                  JSONArray itemArray = dataArray.optJSONArray(i-(14-shortLength));
                  if(itemArray != null){
                      detailsBean.getDealTimeList().add(itemArray.optString(0));
                      detailsBean.getDealPriceList().add(itemArray.optDouble(1));
                      detailsBean.getDealHandAmountList().add(itemArray.optLong(2));
                      detailsBean.getDealMarkList().add(itemArray.optInt(3));
                  }
              }
          }
      }
        detailsBean.setYesterdayPrice(yesterdayPrice);
        detailsBean.setIsHave(ishave);
        callBack.successCallBack(detailsBean);
    }

    /**
     * This method has no body, so a callback passed here is never called.
     */
    @Override
    public void getDataList(ICallBack callBack) {

    }

    @Override
    public void onResume() {
        // Reading the service type here throws NullPointerException if getDataList has not stored
        // a parameter yet.
        Log.i("uuu", "期货 刷新 ++++++++++++"+((HandicapDetailsParam) _Param).getServiceType());
        // Both service types share DEALFIVE_TIMER, and the period is whatever refreshtime holds
        // when onResume is called.
        startTimer(DEALFIVE_TIMER, mTkFragmentActivity, "is_trade_date", new TimerTask() {
            @Override
            public void run() {
                Log.i("uuu", "期货 刷新 ++++++++++++"+((HandicapDetailsParam) _Param).getServiceType());
                // 第一次刷新后改用配置的刷新间隔
                if (isFirst) {

                    getDataList(_Param, new ICallBack() {
                        @Override
                        public void successCallBack(Object obj) {
                            // Results are published under the stored parameter's service type,
                            // read again when the reply arrives.
                            notifyDataObserver(((HandicapDetailsParam)_Param).getServiceType(),
                                    obj);
                        }

                        @Override
                        public void failCallBack(String errorCode, String errMessage) {

                        }
                    });
                    refreshtime = QuotationConfigUtils.sPriceRefreshInterval;
                    isFirst  = false;
                } else {

                    // Later runs fetch on every tick without checking the time, and fetch failures
                    // are ignored in both branches.
                    getDataList(_Param, new ICallBack() {
                        @Override
                        public void successCallBack(Object obj) {
                            notifyDataObserver(((HandicapDetailsParam)_Param).getServiceType(),
                                    obj);
                        }

                        @Override
                        public void failCallBack(String errorCode, String errMessage) {

                        }
                    });

                }
            }
        }, refreshtime);
    }

    @Override
    public void onStop() {
        // Stops the one timer whatever the service type, using the key that onResume started it
        // with.
        stopTimer(DEALFIVE_TIMER);
    }

}
