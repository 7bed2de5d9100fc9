/*
 * Builds a request for function 20019 on the HQ_URL_HTTP endpoint. When handler runs, it fetches
 * JSON through Request.getJsonData and passes the results array back as a string. The constructor
 * stamps version, funcno and urlName onto the Parameter that handler later sends, so it has to run
 * first. The listener then either forwards a Bundle through messageAction to mAction or hands the
 * exception to RequestUtil.doErrorResponse.
 */
package com.jalvirex.aqf.requests;

import android.os.Bundle;

import com.android.thinkive.framework.compatible.MessageAction;
import com.android.thinkive.framework.compatible.Parameter;
import com.android.thinkive.framework.compatible.ResponseAction;
import com.android.thinkive.framework.network.ResponseListener;
import com.jalvirex.aqf.utils.RequestUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class Request20019 extends RequestCache {
    public static final String BUNDLE_KEY = "Request20019";
    public static final String SAME = "same";
    private Map mMapper = new HashMap();
    private Class mClazz = null;
    private Parameter param;
    private ResponseAction mAction;

    /**
     * Writes the three entries into the caller's own Parameter object, so they remain on that
     * object after construction.
     */
    public Request20019(Parameter param, ResponseAction action) {
        param.addParameter("version", "1");
        param.addParameter("funcno", "20019");
        param.addParameter("urlName", "HQ_URL_HTTP");
        this.param = param;
        this.mAction = action;
    }

    @Override
	public void handler(final MessageAction messageAction) {
        Request.getJsonData(this.param, new ResponseListener<JSONObject>() {
            public void onResponse(JSONObject jsonObject) {
                String isSame = "";
                JSONArray jsonArray = jsonObject.optJSONArray("results");
                // If results is absent or is not an array, optJSONArray gives null and nothing is
                // forwarded: neither transferAction nor the error path runs for that reply.
                if (jsonArray != null) {
                    Bundle bundleOk = new Bundle();
                    bundleOk.putString(BUNDLE_KEY, jsonArray.toString());
                    // isSame is never reassigned, so the SAME entry holds the empty string on
                    // every response.
                    bundleOk.putString(SAME, isSame);
                    messageAction.transferAction(1, bundleOk, mAction);
                }
            }
            public void onErrorResponse(Exception e) {
                RequestUtil.doErrorResponse(messageAction, e, mAction);
            }
        });
    }
}
