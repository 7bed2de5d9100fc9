/*
 * Fetches two quote fields ("56:58") for one stock, keyed by the market and code set through the
 * setters, and delivers the parsed DBFTimeBean list to an ICallBack. getDataList(int, ICallBack)
 * is the only working entry point: it builds the request in getList, choosing Request50000 for
 * market "HK" and Request20000 for every other market. setMaket and setCode must be called first,
 * because getList calls maket.equals and a null market throws NullPointerException. The protocol
 * flag read in the constructor only changes how an HK code is written. The refresh, cache and
 * lifecycle overrides have empty bodies, so this service never polls.
 */
package com.jalvirex.aqf.services;

import android.content.Context;
import android.os.Bundle;

import com.android.thinkive.framework.compatible.Parameter;
import com.android.thinkive.framework.compatible.ResponseAction;
import com.android.thinkive.framework.compatible.TKFragmentActivity;
import com.jalvirex.aqf.bean.DBFTimeBean;
import com.jalvirex.aqf.bean.parameter.BasicServiceParameter;
import com.jalvirex.aqf.interfaces.ICallBack;
import com.jalvirex.aqf.requests.Request20000;
import com.jalvirex.aqf.requests.Request50000;
import com.jalvirex.aqf.utils.QuotationConfigUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class DBFTimeServiceImpl extends BasicListService {

    public String getMaket() {
        return maket;
    }

    public void setMaket(String maket) {
        this.maket = maket;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    /**
     * Market and stock code of the single stock queried; both are read on each getList call, so
     * changing them between calls retargets the next request.
     */
    private String maket, code;

    protected TKFragmentActivity mTkFragmentActivity = null;

    /**
     * True only when INTERFACE_COMMUNICATION_PROTOCOL is "1"; "0", any other value or no value
     * leaves it false. It is fixed at construction.
     */
    private boolean isCrequest = false;

    public DBFTimeServiceImpl(TKFragmentActivity tkFragmentActivity) {
        this.mTkFragmentActivity = tkFragmentActivity;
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
    public void refreshData(ICallBack uiCallBack) {

    }

    @Override
    public void refreshData(int type, ICallBack uiCallBack) {

    }

    @Override
    public void getDataList(int type, ICallBack callBack) {
        // The type argument is ignored; every call issues the same request for the current market
        // and code.
        getList(callBack);
    }

    private void getList(final ICallBack callBack) {

        Map<String, Integer> mapper = new HashMap<String, Integer>();
        mapper.put("DBFTime", 0);// 对应的函数返回json中的key值
        mapper.put("marginTradMarkType", 1);// 对应的函数返回json中的key值
        Parameter param = new Parameter();
        param.addParameter("field", "56:58");
        // Works on a local copy so the stored code keeps its unprefixed form across repeated
        // calls.
        String stockCode = code;
        if (maket.equals("HK")){
            // Under protocol "1" an HK code gains a leading "0". For example, code "123" in market
            // "HK" is sent as "HK:0123", and as "HK:123" when the flag is false.
            if (isCrequest) {
                stockCode = "0" + code;
            }
        }
        param.addParameter("stock_list", maket + ":" + stockCode);
        if (maket.equals("HK")){
            // Both branches share the same param and mapper and differ only in the request class
            // and the bundle key they read the result from.
            mTkFragmentActivity.startTask(new Request50000(param,
                    new ResponseAction() {
                        @SuppressWarnings("unchecked")
                        @Override
                        protected void onOK(Context context, Bundle data) {
                            // The parsed list is stored in the bundle under the request's own
                            // name, so the key must match the request class used in this branch.
                            ArrayList<DBFTimeBean> list = data.getParcelableArrayList(
                                    "Request50000");
                            callBack.successCallBack(list);
                        }

                        @Override
                        protected void onServerError(Context context, Bundle data) {
                            // Server, network and internal failures all pass the bundle's
                            // errorCode and errorInfo to failCallBack unchanged.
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
                    }, mapper, DBFTimeBean.class));
        }else {
            mTkFragmentActivity.startTask(new Request20000(param,
                    new ResponseAction() {
                        @SuppressWarnings("unchecked")
                        @Override
                        protected void onOK(Context context, Bundle data) {
                            ArrayList<DBFTimeBean> list = data.getParcelableArrayList(
                                    "Request20000");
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
                    }, mapper, DBFTimeBean.class));
        }
    }

    /**
     * The lifecycle hooks do nothing: no timer is started, so data is only refreshed when
     * getDataList is called again.
     */
    @Override
    public void onResume() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void getDataList(BasicServiceParameter parameter, ICallBack callBack) {

    }

    @Override
    public void getDataCache(int type, ICallBack callBack) {

    }

    @Override
    public void getDataCache(BasicServiceParameter param, ICallBack callBack) {

    }
}
