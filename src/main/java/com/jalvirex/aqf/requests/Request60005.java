/*
 * Sends a funcno 60005 request to the HQ_NDO_URL address and returns a single bean built from the
 * first result row. The constructor adds the request keys to the caller's Parameter and stores the
 * field map and bean class. handler() fetches through RequestCache.getJsonData and reads the first
 * element of "results". It converts that element with BeanUtils.createBean and passes it to the
 * stored ResponseAction as a Parcelable under BUNDLE_KEY.
 */
package com.jalvirex.aqf.requests;

import android.os.Bundle;
import android.os.Parcelable;

import com.android.thinkive.framework.compatible.MessageAction;
import com.android.thinkive.framework.compatible.Parameter;
import com.android.thinkive.framework.compatible.ResponseAction;
import com.android.thinkive.framework.network.ResponseListener;
import com.jalvirex.aqf.utils.BeanUtils;
import com.jalvirex.aqf.utils.RequestUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Request60005 extends RequestCache {
    private Parameter param;
    private ResponseAction mAction;
    private Map mMapper = new HashMap();
    private Class mClazz = null;
    public static final String BUNDLE_KEY = "Request60005";

    public Request60005(Parameter param, ResponseAction action, Map mapper, Class clazz) {
        param.addParameter("funcno", "60005");
        param.addParameter("version", "1");
        param.addParameter("urlName", "HQ_NDO_URL");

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
                // With no "results" array nothing is delivered and the error path is not called.
                if (jsonArray != null) {
                    Object bean = null;
                    try {
                        // The first element of "results" must itself be a JSON array, and later
                        // rows are ignored. For an empty "results", getJSONArray(0) throws
                        // JSONException.
                        bean = BeanUtils.createBean(mMapper, mClazz, jsonArray.getJSONArray(0));
                    } catch (JSONException e) {
                        // After a JSONException, bean stays null and the Bundle below is still
                        // sent, holding null under BUNDLE_KEY.
                        e.printStackTrace();
                    }
                    Bundle data = new Bundle();
                    // The cast requires clazz to be Parcelable.
                    data.putParcelable(BUNDLE_KEY, (Parcelable) bean);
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
