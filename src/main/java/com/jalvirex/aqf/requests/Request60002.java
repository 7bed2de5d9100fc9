/*
 * Sends a funcno 60002 request to the HQ_NDO_URL address and passes the rows on as a parcelable
 * bean list. The constructor adds the request keys to the caller's Parameter and stores the field
 * map and bean class used for conversion. handler() calls Request.getJsonData and maps the
 * "results" array through BeanUtils.createBeanList. It then sends the list to the stored
 * ResponseAction under BUNDLE_KEY with code 1. Network errors are passed to
 * RequestUtil.doErrorResponse.
 */
package com.jalvirex.aqf.requests;

import android.os.Bundle;

import com.android.thinkive.framework.compatible.MessageAction;
import com.android.thinkive.framework.compatible.Parameter;
import com.android.thinkive.framework.compatible.ResponseAction;
import com.android.thinkive.framework.network.ResponseListener;
import com.jalvirex.aqf.utils.BeanUtils;
import com.jalvirex.aqf.utils.RequestUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class Request60002 extends RequestCache {
    private ResponseAction mAction;
    private Map mMapper = new HashMap();
    private Class mClazz = null;
    public static final String BUNDLE_KEY = "Request60002";
    private Parameter param;


    /**
     * Adds funcno, version and urlName to the caller's Parameter. Funcno 60002 is also used by
     * Request60002_QQQH, which sends it to BOND_FUTURES_URL and passes the results on as JSON text.
     */
    public Request60002(Parameter param, ResponseAction action, Map mapper, Class clazz) {
        param.addParameter("funcno", "60002");
        param.addParameter("version", "1");
        param.addParameter("urlName", "HQ_NDO_URL");

        this.param = param;
        this.mAction = action;
        mMapper = mapper;
        mClazz = clazz;
    }

    public void handler(final MessageAction messageAction) {
        Request.getJsonData(param, new ResponseListener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                //返回的结果数组
                JSONArray jsonArray = response.optJSONArray("results");
                // If "results" is missing or not an array, the method returns quietly: mAction
                // receives neither data nor an error.
                if (jsonArray != null) {
                    // mMapper and mClazz come unchanged from the constructor; clazz should yield
                    // Parcelable beans for the Bundle below.
                    ArrayList dataList = BeanUtils.createBeanList(mMapper, mClazz, jsonArray);
                    Bundle data = new Bundle();
                    data.putParcelableArrayList(BUNDLE_KEY, dataList);
                    // Consumers read the list with BUNDLE_KEY, which holds the class name.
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
