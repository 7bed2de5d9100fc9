/*
 * Requests function 30009 from the HQ_URL_HTTP endpoint through Request.getJsonData and returns
 * the results array to mAction as a JSON string under BUNDLE_KEY. The constructor stamps the fixed
 * entries on the caller's Parameter, which handler then sends. The listener forwards success
 * through messageAction.transferAction and failure through RequestUtil.doErrorResponse.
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

public class Request30009 extends RequestCache {
    private ResponseAction mAction;
    public static final String BUNDLE_KEY = "Request30009";
    private Parameter param;

    /**
     * Adds funcno, version and urlName directly to the passed Parameter object.
     */
    public Request30009(Parameter param, ResponseAction action) {
        param.addParameter("funcno", "30009");
        param.addParameter("version", "1");
        param.addParameter("urlName", "HQ_URL_HTTP");
        this.param = param;
        this.mAction = action;
    }

    @Override
	public void handler(final MessageAction messageAction) {
        Request.getJsonData(this.param, new ResponseListener<JSONObject>() {
            public void onResponse(JSONObject jsonObject) {
                JSONArray jsonArray = jsonObject.optJSONArray("results");
                // If results is absent or is not an array, nothing is forwarded and no error is
                // raised.
                if (jsonArray != null) {
                    Bundle bundleOk = new Bundle();
                    // The array is sent as its JSON text, so receivers must parse it again
                    // themselves.
                    bundleOk.putString(BUNDLE_KEY, jsonArray.toString());
                    messageAction.transferAction(1, bundleOk, mAction);
                }
            }
            public void onErrorResponse(Exception e) {
                RequestUtil.doErrorResponse(messageAction, e, mAction);
            }
        });
    }
}
