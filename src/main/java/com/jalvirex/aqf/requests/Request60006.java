/*
 * Sends a funcno 60006 request to the HQ_NDO_URL address through RequestCache.getJsonData and
 * returns the rows as JSON text. The constructor adds the request keys to the caller's Parameter
 * and keeps only the ResponseAction. No bean mapping is done. handler() serialises the "results"
 * array with toString() and passes it to that action under BUNDLE_KEY, and sends failures to
 * RequestUtil.doErrorResponse.
 */
package com.jalvirex.aqf.requests;

import android.os.Bundle;

import com.android.thinkive.framework.compatible.MessageAction;
import com.android.thinkive.framework.compatible.Parameter;
import com.android.thinkive.framework.compatible.ResponseAction;
import com.android.thinkive.framework.network.ResponseListener;
import com.jalvirex.aqf.utils.RequestUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class Request60006 extends RequestCache {
    private Parameter param;
    private ResponseAction mAction;
    public static final String BUNDLE_KEY = "Request60006";
    public static final String TOKEN = "token";

    /**
     * The funcno, version and urlName keys are written into the caller's Parameter, which is then
     * kept for handler().
     */
    public Request60006(Parameter param, ResponseAction action) {
        param.addParameter("funcno", "60006");
        param.addParameter("version", "1");
        param.addParameter("urlName", "HQ_NDO_URL");
        this.param = param;
        this.mAction = action;
    }

    public void handler(final MessageAction messageAction) {
        RequestCache.getJsonData(param, new ResponseListener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                JSONArray jsonArray = response.optJSONArray("results");
                // A missing or non-array "results" ends the callback without any reply to mAction.
                if (jsonArray != null) {
                    Bundle data = new Bundle();
                    // Receivers get a string and must parse it themselves.
                    data.putString(BUNDLE_KEY, jsonArray.toString());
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
