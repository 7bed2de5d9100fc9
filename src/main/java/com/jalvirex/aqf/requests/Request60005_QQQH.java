/*
 * Sends a funcno 60005 request to the BOND_FUTURES_URL address and delivers every row as a
 * parcelable bean list. Request60005 returns only the first row as one bean. The constructor adds
 * the request keys to the caller's Parameter and keeps the field map and bean class. handler()
 * fetches through Request.getJsonData, maps "results" with BeanUtils.createBeanList, and gives the
 * list to the stored ResponseAction.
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

public class Request60005_QQQH extends RequestCache {
    private Parameter param;
    private ResponseAction mAction;
    private Map mMapper = new HashMap();
    private Class mClazz = null;
    public static final String BUNDLE_KEY = "Request60005_QQQH";

    /**
     * Adds the request keys to the caller's Parameter and keeps the mapper and class used by
     * handler().
     */
    public Request60005_QQQH(Parameter param, ResponseAction action, Map mapper, Class clazz) {
        param.addParameter("funcno", "60005");
        param.addParameter("version", "1");
        param.addParameter("urlName", "BOND_FUTURES_URL");

        this.param = param;
        this.mAction = action;
        mMapper = mapper;
        mClazz = clazz;
    }

    public void handler(final MessageAction messageAction) {
        Request.getJsonData(param, new ResponseListener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                JSONArray jsonArray = response.optJSONArray("results");
                // If "results" is missing or not an array, the callback ends without a delivery.
                if (jsonArray != null) {
                    ArrayList dataList = BeanUtils.createBeanList(mMapper, mClazz, jsonArray);
                    Bundle data = new Bundle();
                    data.putParcelableArrayList(BUNDLE_KEY, dataList);
                    // Receivers read the list with this class's BUNDLE_KEY.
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
