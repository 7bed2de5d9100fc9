/*
 * Quote request for function 20012. The constructor adds version, funcno and urlName HQ_URL_HTTP
 * to the caller's Parameter. handler fetches through Request.getJsonData, logs the response, and
 * returns the results array as a JSON string plus the IsSame flag with code 1. Errors go to
 * RequestUtil.doErrorResponse.
 */
package com.jalvirex.aqf.requests;

import android.os.Bundle;
import android.util.Log;

import com.android.thinkive.framework.compatible.MessageAction;
import com.android.thinkive.framework.compatible.Parameter;
import com.android.thinkive.framework.compatible.ResponseAction;
import com.android.thinkive.framework.network.ResponseListener;
import com.jalvirex.aqf.utils.RequestUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 行情功能号 20012，结果数组和 IsSame 标志以字符串回传
 */
public class Request20012 extends RequestCache {

	private ResponseAction mAction;
	private Parameter param;
	private Map mMapper = new HashMap();
	private Class mClazz = null;
	public static final String BUNDLE_KEY = "Request20012";
	public static final String SAME = "same";

	public Request20012(Parameter parameter, ResponseAction action) {
		super();
		parameter.addParameter("version", "1");
		parameter.addParameter("funcno", "20012");
		parameter.addParameter("urlName", "HQ_URL_HTTP");
		this.param = parameter;
		this.mAction = action;
	}

	@Override
	public void handler(MessageAction messageAction) {
		Request.getJsonData(param,new ResponseListener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				// The flag is read from IsSame, not same, but stored below under the key same;
				// optString gives an empty string if it is absent.
				String isSame = response.optString("IsSame");
				// Every response is written in full to the info log under tag uuu.
				Log.i("uuu", "Request20012 = " + response.toString());
				JSONArray jsonArray = response.optJSONArray("results");
				// No results array means nothing is sent, although the response was already
				// logged.
				if (jsonArray != null) {
					Bundle bundle_ok = new Bundle();
					bundle_ok.putString(BUNDLE_KEY, jsonArray.toString());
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
}
