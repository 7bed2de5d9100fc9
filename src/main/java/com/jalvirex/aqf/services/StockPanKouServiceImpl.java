/*
 * Fetches quote-board data for one stock and pushes it to observers on a timer. setDetailParam has
 * to run first: it checks the stock code and market and stores them, and stockDetail reads both to
 * build the request. stockDetail turns the parameter's field list into a field string and a column
 * mapper. It then sends Request50000 for the HK market and Request20000 for any other, and hands
 * the parsed StockDetailPanKouBean list, or the error code and info, to the callback. onResume
 * starts a named timer and onStop stops it by the same name.
 */
package com.jalvirex.aqf.services;

import android.content.Context;
import android.os.Bundle;

import com.android.thinkive.framework.compatible.Parameter;
import com.android.thinkive.framework.compatible.ResponseAction;
import com.android.thinkive.framework.compatible.TKFragmentActivity;
import com.jalvirex.aqf.bean.StockDetailPanKouBean;
import com.jalvirex.aqf.bean.parameter.BasicServiceParameter;
import com.jalvirex.aqf.bean.parameter.StockDetailPanKouServiceParam;
import com.jalvirex.aqf.constants.FieldType;
import com.jalvirex.aqf.exceptions.ParamterWrongException;
import com.jalvirex.aqf.interfaces.ICallBack;
import com.jalvirex.aqf.requests.Request20000;
import com.jalvirex.aqf.requests.Request50000;
import com.jalvirex.aqf.utils.DateUtils;
import com.jalvirex.aqf.utils.QuotationConfigUtils;
import com.jalvirex.aqf.utils.VerifyUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimerTask;

public class StockPanKouServiceImpl extends BasicDetailService implements FieldType {
    /**
     * True until the first timer tick, which fetches without the refresh-time check and then
     * clears it; nothing here sets it back to true, so after onStop and a later onResume every
     * tick goes through the check.
     */
    private boolean isFirst= true;
    private String _stockCode = "";
    private String _stockMarket = "";
    /**
     * startTimer in onResume and stopTimer in onStop both use this name; onStop cancels the timer
     * only if the two match.
     */
    private static final String PANKOU_TIMER_NAME = "StockDetailPanKouServiceImplTimer";
    private boolean isCrequest=false;


    public StockPanKouServiceImpl(TKFragmentActivity activity) {
        this.mTkFragmentActivity = activity;
        // Only the value "1" sets isCrequest to true; "0", any other value or a missing one leave
        // it false. The flag changes only the HK stock_list format.
        if("1".equals(QuotationConfigUtils.getConfigValue("INTERFACE_COMMUNICATION_PROTOCOL"))){
            isCrequest=true;
        } else if("0".equals(QuotationConfigUtils.getConfigValue("INTERFACE_COMMUNICATION_PROTOCOL"))) {
            isCrequest=false;
        } else {
            isCrequest=false;
        }
    }

    @Override
    public void getDataList(ICallBack callBack) {
        stockDetail(callBack);
    }

    @Override
    public void getDataList(BasicServiceParameter parameter, ICallBack callBack) {

    }

    private void stockDetail(final ICallBack callBack) {
        // The cast throws ClassCastException if the stored parameter is some other
        // BasicServiceParameter subtype.
        final StockDetailPanKouServiceParam stockDetailPanKouServiceParam = (StockDetailPanKouServiceParam) getDetailParam();
        List fieldList = stockDetailPanKouServiceParam.getFieldList();
        String mapStr = "";
        String fieldStr = "";
        // Response columns 0 to 3 are fixed, so each requested field is mapped to a column from 4
        // upward. For fields [31, 2], mapStr becomes "31:4,2:5," and fieldStr becomes ":31:2".
        for (int i = 0; i < fieldList.size(); i++) {
            final Object field = fieldList.get(i);
            mapStr += field + ":" + (i + 4) + ",";
            fieldStr += ":" + field;
        }

        // Removes the trailing comma, so "31:4,2:5," becomes "31:4,2:5". An empty field list
        // leaves mapStr as "".
        if (mapStr.length() > 0) {
            int index = mapStr.lastIndexOf(",");
            if (index != -1) {
                mapStr = mapStr.substring(0, index);
            }
        }
        // Passed to the request along with StockDetailPanKouBean.class. It names response columns
        // 0 to 3 and carries mapStr for the extra fields.
        final Map mapper = new HashMap();
        mapper.put("name", 0);
        mapper.put("code", 1);
        mapper.put("market", 2);
        mapper.put("type", 3);
        mapper.put("dataMap", mapStr);

        final Parameter param = new Parameter();
        // The market is compared ignoring case, so "hk" also takes this branch. Both branches
        // request "22:24:23:21" followed by fieldStr.
        if("HK".equalsIgnoreCase(_stockMarket)){//请求50000
            param.addParameter("field", "22:24:23:21" + fieldStr);
            // With isCrequest set, market "HK" and code "0700" give "HK:00700"; without it, only
            // "0700" is sent.
            if(isCrequest){
               param.addParameter("stock_list", _stockMarket + ":" + "0" + _stockCode);
            }else{
               param.addParameter("stock_list", _stockCode);
            }

            mTkFragmentActivity.startTask(new Request50000(param, new ResponseAction() {
                @Override
                protected void onOK(Context context, Bundle bundle) {
                    // Each request type stores its result under its own name.
                    // getParcelableArrayList returns null if that key is absent, and the list goes
                    // to the callback unchanged.
                    ArrayList<StockDetailPanKouBean> list = bundle.getParcelableArrayList("Request50000");
                    callBack.successCallBack(list);
                }

                @Override
                protected void onServerError(Context context, Bundle bundle) {
                    // All three error paths forward the same errorCode and errorInfo strings, so
                    // the caller cannot tell a server failure from a network or internal one.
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
            }, mapper, StockDetailPanKouBean.class));
        } else {//请求20000
            param.addParameter("field", "22:24:23:21" + fieldStr);
            // Any market other than HK always sends "market:code", for example "SH:600000",
            // whatever isCrequest is.
            param.addParameter("stock_list", _stockMarket + ":" + _stockCode);
            mTkFragmentActivity.startTask(new Request20000(param, new ResponseAction() {
                @Override
                protected void onOK(Context context, Bundle bundle) {
                    ArrayList<StockDetailPanKouBean> list = bundle.getParcelableArrayList("Request20000");
                    // In this branch an exception thrown by successCallBack is caught and printed;
                    // in the HK branch it propagates.
                    try {
                        callBack.successCallBack(list);
                    } catch (Exception e) {
                        e.printStackTrace();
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
            }, mapper, StockDetailPanKouBean.class));
        }
    }

    @Override
    public void setDetailParam(BasicServiceParameter param) {
        super.setDetailParam(param);
        StockDetailPanKouServiceParam stockDetailPanKouServiceParam = (StockDetailPanKouServiceParam) _param;
        // Both checks run before either field is assigned, so a rejected parameter leaves
        // _stockCode and _stockMarket at their previous values.
        if (VerifyUtils.isEmptyStr(stockDetailPanKouServiceParam.getStockCode())) {
            throw new ParamterWrongException("错误的股票代码,股票代码不能为空");
        }

        if (VerifyUtils.isEmptyStr(stockDetailPanKouServiceParam.getStockMarket())) {
            throw new ParamterWrongException("错误的股票市场,股票市场不能为空");
        }

        _stockCode = stockDetailPanKouServiceParam.getStockCode();
        _stockMarket = stockDetailPanKouServiceParam.getStockMarket();
    }

    @Override
    public void onResume() {
        startTimer(PANKOU_TIMER_NAME, mTkFragmentActivity, "is_trade_date", new TimerTask() {
            @Override
            public void run() {
                if(isFirst){
                    // The failCallBack bodies are empty, so a failed fetch sends nothing to
                    // observers and the next tick simply tries again.
                    getDataList(new ICallBack() {
                        @Override
                        public void successCallBack(Object resultDataList) {
                          notifyDataObserver(0,resultDataList);

                        }
                        @Override
                        public void failCallBack(String errorCode, String errorInfo) {

                        }
                    });
                    // startTimer already received the old refreshtime by value, so this new
                    // interval only applies to the timer started by the next onResume.
                    refreshtime = QuotationConfigUtils.sPriceRefreshInterval;
                    isFirst = false;

                } else {
                    // The refresh-time check always uses "HK", whatever this stock's market is.
                    if(DateUtils.isRefreshTime(System.currentTimeMillis(), "HK")){
                        getDataList(new ICallBack() {
                            @Override
                            public void successCallBack(Object resultDataList) {
                                notifyDataObserver(0,resultDataList);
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

    @Override
    public void onStop() {
        stopTimer(PANKOU_TIMER_NAME);
    }
}
