/*
 * Requests function 20031 from the HQ_URL_HTTP endpoint and returns the server's results array to
 * mAction under BUNDLE_KEY, serialized with JSONArray.toString. handler sends the Parameter that
 * the constructor prepared. The anonymous listener routes a successful reply through
 * messageAction.transferAction and any failure through RequestUtil.doErrorResponse, both with the
 * same mAction.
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

public class Request20031 extends RequestCache {
    public static final String BUNDLE_KEY = "Request20031";
    private Map mMapper = new HashMap();
    private Class mClazz = null;
    private Parameter param;
    private ResponseAction mAction;

    /**
     * Adds version, funcno and urlName to the passed Parameter itself, so a caller that reuses
     * that object keeps these entries.
     */
    public Request20031(Parameter param, ResponseAction action) {
        param.addParameter("version", "1");
        param.addParameter("funcno", "20031");
        param.addParameter("urlName", "HQ_URL_HTTP");
        this.param = param;
        this.mAction = action;
    }

    public void handler(final MessageAction messageAction) {
        Request.getJsonData(this.param, new ResponseListener<JSONObject>() {
            public void onResponse(JSONObject jsonObject) {
                JSONArray jsonArray = jsonObject.optJSONArray("results");
                // optJSONArray yields null when results is missing or is not an array; in that
                // case the reply is dropped and no callback runs.
                if (jsonArray != null) {
                    Bundle bundleOk = new Bundle();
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
