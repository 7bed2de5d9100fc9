/*
 * Runs function 60010 on BOND_FUTURES_URL and passes the entire JSON response, serialized to text,
 * to the action. The constructor adds version, funcno and urlName to the caller's Parameter and
 * keeps it. handler submits it with Request.getJsonData, reports success as transferAction code 1
 * and leaves errors to RequestUtil.doErrorResponse.
 */
package com.jalvirex.aqf.requests;

import android.os.Bundle;

import com.android.thinkive.framework.compatible.MessageAction;
import com.android.thinkive.framework.compatible.Parameter;
import com.android.thinkive.framework.compatible.ResponseAction;
import com.android.thinkive.framework.network.ResponseListener;
import com.jalvirex.aqf.utils.RequestUtil;

import org.json.JSONObject;

/**
 * @ClassName: Request60010_QQQH
 */
public class Request60010_QQQH extends RequestCache {

    /**
     * The value stored under this key is the whole response object's text, not an array.
     */
    public static final String BUNDLE_KEY = "Request60010_QQQH";
    private ResponseAction mAction;

    private Parameter param;

    /**
     * The three keys are set on the Parameter passed in, and that same object is sent unchanged
     * when handler runs.
     */
    public Request60010_QQQH(Parameter param, ResponseAction action) {
        param.addParameter("version", "1");
        param.addParameter("funcno", "60010");
        param.addParameter("urlName", "BOND_FUTURES_URL");

        this.param = param;
        this.mAction = action;
    }

    @Override
    public void handler(final MessageAction messageAction) {
        Request.getJsonData(param, new ResponseListener<JSONObject>() {

            @Override
            public void onResponse(JSONObject json) {
                // Like Request20005 and 20006, this one forwards the whole response as JSON text,
                // not just "results", so receivers must pick out fields themselves. A null
                // response sends nothing.
                if (json != null) {
                    Bundle data = new Bundle();
                    data.putString(BUNDLE_KEY, json.toString());
                    messageAction.transferAction(1, data, mAction);
                }
            }

            @Override
            public void onErrorResponse(Exception exception) {
                RequestUtil.doErrorResponse(messageAction, exception, mAction);
            }

        });
    }

}
