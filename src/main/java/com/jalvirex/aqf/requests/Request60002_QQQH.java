/*
 * Sends a funcno 60002 request to the BOND_FUTURES_URL address and hands back the raw rows as JSON
 * text. No bean mapping takes place, so the constructor needs only the Parameter and the
 * ResponseAction. handler() calls Request.getJsonData, serialises the "results" array with
 * toString(), and passes that string to the action under BUNDLE_KEY.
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

public class Request60002_QQQH extends RequestCache {
    private ResponseAction mAction;
    public static final String BUNDLE_KEY = "Request60002_QQQH";
    private Parameter param;

    public Request60002_QQQH(Parameter param, ResponseAction action) {
        param.addParameter("funcno", "60002");
        param.addParameter("version", "1");
        param.addParameter("urlName", "BOND_FUTURES_URL");
        this.mAction = action;
        this.param = param;
    }

    public void handler(final MessageAction messageAction) {
        Request.getJsonData(param, new ResponseListener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                JSONArray jsonArray = response.optJSONArray("results");
                // Without a "results" array no Bundle is sent and the error path is not taken
                // either.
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
