/*
 * Runs function 60006 against the BOND_FUTURES_URL endpoint and hands the response's "results"
 * array, as JSON text, to a ResponseAction. The constructor writes version, funcno and urlName
 * into the given Parameter and keeps it. Later, handler submits that Parameter through
 * Request.getJsonData. Success goes to transferAction with code 1, and failures go to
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

/**
 * @ClassName: Request60006_QQQH
 */
public class Request60006_QQQH extends RequestCache {
	
	/**
	 * Receivers read the results string back out of the Bundle with this same key.
	 */
	public static final String BUNDLE_KEY = "Request60006_QQQH";
	private ResponseAction mAction;
	
    private Parameter param;
    
	public Request60006_QQQH(Parameter param, ResponseAction action) {
        param.addParameter("version", "1");
        param.addParameter("funcno", "60006");
        param.addParameter("urlName", "BOND_FUTURES_URL");

        this.param=param;
        this.mAction = action;
	}

	@Override
	public void handler(final MessageAction messageAction) {
		Request.getJsonData(param, new ResponseListener<JSONObject>() {

			@Override
			public void onResponse(JSONObject json) {
				// If "results" is absent or is not an array, optJSONArray yields null and no
				// message is sent at all, so the action gets neither data nor an error.
				JSONArray resultArray = json.optJSONArray("results");
				if (resultArray != null) {
                    Bundle data = new Bundle();
                    data.putString(BUNDLE_KEY, resultArray.toString());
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
