/*
 * Runs function 60008 against BOND_FUTURES_URL and forwards the "results" array, as JSON text,
 * together with a sameness flag. The constructor adds version, funcno and urlName to the passed
 * Parameter before storing it. handler submits it with Request.getJsonData, sends code 1 with both
 * values on success and hands failures to RequestUtil.doErrorResponse.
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
 * @ClassName: Request60008_QQQH
 */
public class Request60008_QQQH extends Request {
	
	public static final String BUNDLE_KEY = "Request60008_QQQH";
	/**
	 * This is only the outgoing Bundle key. The value comes from the response field "IsSame", so
	 * receivers read SAME whatever the server field is called.
	 */
	public static final String SAME = "same";
	private ResponseAction mAction;
	
    private Parameter param;
    
    public Request60008_QQQH(Parameter param, ResponseAction action) {
        param.addParameter("version", "1");
        param.addParameter("funcno", "60008");
        param.addParameter("urlName", "BOND_FUTURES_URL");

        this.param=param;
        this.mAction = action;
    }

	@Override
	public void handler(final MessageAction messageAction) {

        Request.getJsonData(param, new ResponseListener<JSONObject>() {

            @Override
            public void onResponse(JSONObject json) {
				// The flag is read from "IsSame", not "same"; if the field is missing, optString
				// gives an empty string.
				String same = json.optString("IsSame");
                JSONArray resultArray = json.optJSONArray("results");
                // A missing or non-array "results" sends nothing, so the flag is dropped as well.
                if (resultArray != null) {
                    Bundle data = new Bundle();
                    data.putString(BUNDLE_KEY, resultArray.toString());
					data.putString(SAME, same);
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
