/*
 * Quote request for function 20009. The constructor adds funcno, version and urlName HQ_URL_HTTP
 * to the caller's Parameter. handler fetches through Request.getJsonData and returns the results
 * array as a JSON string under BUNDLE_KEY, together with the response's same flag under SAME, with
 * code 1. Errors go to RequestUtil.doErrorResponse.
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
 * 行情功能号 20009，结果数组和 same 标志以字符串回传
 */
public class Request20009 extends Request {

	private ResponseAction mAction;
	private Parameter param;

	public Request20009(Parameter parameter, ResponseAction action) {
		super();
		parameter.addParameter("funcno", "20009");
		parameter.addParameter("version", "1");
		parameter.addParameter("urlName", "HQ_URL_HTTP");
		this.mAction = action;
		this.param = parameter;
	}

	@Override
	public void handler(MessageAction messageAction) {
		getJsonData(param,new ResponseListener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				// The flag is read before the results check; optString yields an empty string when
				// same is absent.
				String isSame = response.optString(SAME);

				JSONArray jsonArray = response.optJSONArray("results");
				if (jsonArray != null) {
					Bundle bundle_ok = new Bundle();
					bundle_ok.putString(BUNDLE_KEY, jsonArray.toString());
					// The flag goes back under the same key it was read from.
					bundle_ok.putString(SAME, isSame);
					messageAction.transferAction(1, bundle_ok, mAction);
				}
			}

			@Override
			public void onErrorResponse(Exception error) {
				RequestUtil.doErrorResponse(messageAction, error, mAction);
			}
		});
	}

	public static final String BUNDLE_KEY = "Request20009";
	public static final String TOKEN = "token";
	public static final String SAME = "same";
}
