/*
 * Sends a funcno 60004 request to the HQ_NDO_URL address through RequestCache.getJsonData and
 * returns the rows as JSON text. The constructor adds the request keys to the caller's Parameter
 * and keeps only the ResponseAction. No bean mapping takes place. handler() passes the "results"
 * array, serialised with toString(), to that action.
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

public class Request60004 extends RequestCache {
    private ResponseAction mAction;
    /**
     * The key ends with an underscore, so receivers must read with this constant rather than the
     * bare class name.
     */
    public static final String BUNDLE_KEY = "Request60004_";
    private Parameter param;

    public Request60004(Parameter param, ResponseAction action) {
        param.addParameter("funcno", "60004");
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
                // With no "results" array the callback returns without delivering anything.
                if (jsonArray != null) {
                    Bundle data = new Bundle();
                    // The rows arrive as one string and must be parsed by the receiver.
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
