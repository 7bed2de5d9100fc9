/*
 * Sends a funcno 60003 request to the HQ_URL_HTTP address and delivers the rows as a parcelable
 * list of beans. The constructor adds the request keys to the caller's Parameter and keeps the
 * field map and bean class. handler() goes through RequestCache.getJsonData and converts the
 * "results" array with BeanUtils.createBeanList. It hands the list to the stored ResponseAction
 * under BUNDLE_KEY. Request60003_QQQH sends the same funcno to BOND_FUTURES_URL through
 * Request.getJsonData instead.
 */
package com.jalvirex.aqf.requests;

import android.os.Bundle;

import com.android.thinkive.framework.compatible.MessageAction;
import com.android.thinkive.framework.compatible.Parameter;
import com.android.thinkive.framework.compatible.ResponseAction;
import com.android.thinkive.framework.network.ResponseListener;
import com.jalvirex.aqf.bean.BasicStockBean;
import com.jalvirex.aqf.utils.BeanUtils;
import com.jalvirex.aqf.utils.RequestUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class Request60003 extends RequestCache {
    private Parameter param;
    private ResponseAction mAction;
    private Map mMapper = new HashMap();
    private Class mClazz = null;
    public static final String BUNDLE_KEY = "Request60003";

    /**
     * The keys are added to the Parameter object passed in, so the caller's instance is changed
     * too.
     */
    public Request60003(Parameter param, ResponseAction action, Map mapper, Class clazz) {
        param.addParameter("version", "1");
        param.addParameter("funcno", "60003");
        param.addParameter("urlName", "HQ_URL_HTTP");

        this.param = param;
        this.mAction = action;
        mMapper = mapper;
        mClazz = clazz;
    }

    public void handler(final MessageAction messageAction) {
        RequestCache.getJsonData(param, new ResponseListener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                JSONArray jsonArray = response.optJSONArray("results");
                // A missing or non-array "results" ends the callback without any delivery.
                if (jsonArray != null) {
                    // Unlike Request50000, the beans here keep the market and type fields as the
                    // server sent them.
                    ArrayList<BasicStockBean> dataList = BeanUtils.createBeanList(mMapper, mClazz, jsonArray);
                    Bundle data = new Bundle();
                    data.putParcelableArrayList(BUNDLE_KEY, dataList);
                    messageAction.transferAction(1, data, mAction);
                }
            }

            @Override
            public void onErrorResponse(Exception e) {
                //返回网络层传过来的错误。
                RequestUtil.doErrorResponse(messageAction, e, mAction);

            }

        });

    }
}
