/*
 * Quote request for function 20005. The constructor adds funcno, version and urlName HQ_URL_HTTP
 * to the caller's Parameter. handler sends it through Request.getJsonData and hands the whole
 * response, as one JSON string under BUNDLE_KEY, to the action with code 1. Errors go to
 * RequestUtil.doErrorResponse.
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
 * 行情功能号 20005，整个响应以字符串回传
 */
public class Request20005 extends Request {

	private ResponseAction mAction;
	private Parameter param;

	public Request20005(Parameter parameter, ResponseAction action) {
		super();
		parameter.addParameter("funcno", "20005");
		parameter.addParameter("version", "1");
		parameter.addParameter("urlName", "HQ_URL_HTTP");
		this.mAction = action;
		this.param = parameter;
	}

	@Override
	public void handler(MessageAction messageAction) {
		getJsonData(param, new ResponseListener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				// No bean mapping is done here; a null response sends nothing.
				if (response != null) {
					Bundle bundle_ok = new Bundle();
					bundle_ok.putString(BUNDLE_KEY, response.toString());
					messageAction.transferAction(1, bundle_ok, mAction);
				}
			}

			@Override
			public void onErrorResponse(Exception error) {
				RequestUtil.doErrorResponse(messageAction, error, mAction);
			}
		});
	}

	public static final String BUNDLE_KEY = "Request20005";
}
