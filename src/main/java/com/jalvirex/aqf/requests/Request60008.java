/*
 * Runs function 60008 on HQ_NDO_URL and hands the action two values in one Bundle: the "results"
 * array as JSON text and the response's "same" field. The constructor stamps funcno, version and
 * urlName onto the caller's Parameter. handler posts that Parameter through Request.getJsonData,
 * sends code 1 on success and leaves errors to RequestUtil.doErrorResponse.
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
 * @ClassName: Request60008
 */
public class Request60008 extends Request {
	
	public static final String BUNDLE_KEY = "Request60008";
	public static final String TOKEN = "token";
	/**
	 * SAME serves as both the response field read and the Bundle key written, so the flag keeps
	 * its name end to end.
	 */
	public static final String SAME = "same";
	private ResponseAction mAction;
	
    private Parameter param;
    
    public Request60008(Parameter param, ResponseAction action) {
        param.addParameter("funcno", "60008");
        param.addParameter("version", "1");
        param.addParameter("urlName", "HQ_NDO_URL");

        this.mAction = action;
        this.param = param;
    }

	@Override
	public void handler(final MessageAction messageAction) {

        Request.getJsonData(param, new ResponseListener<JSONObject>() {

            @Override
            public void onResponse(JSONObject json) {
				// optString returns an empty string when "same" is missing, so whenever results
				// are sent the SAME entry is a non-null string.
				String same = json.optString(SAME);
                JSONArray resultArray = json.optJSONArray("results");
                // The flag is read before this check but is only delivered together with a results
                // array; without one nothing reaches the action.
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
