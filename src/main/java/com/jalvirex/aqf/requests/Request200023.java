/*
 * Requests info function 200023 through RequestCache.getJsonData, after the constructor adds
 * funcNo and urlName INFO_URL to the caller's Parameter. On a response, each results row becomes a
 * bean of the given class via BeanUtils.createBeanList, and the list reaches the action under
 * BUNDLE_KEY with code 1. On failure, a bundle with the VolleyErrorHelper message and an empty
 * errorCode goes out with code 3.
 */
package com.jalvirex.aqf.requests;

import android.os.Bundle;

import com.android.thinkive.framework.compatible.MessageAction;
import com.android.thinkive.framework.compatible.Parameter;
import com.android.thinkive.framework.compatible.ResponseAction;
import com.android.thinkive.framework.network.ResponseListener;
import com.android.thinkive.framework.network.http.VolleyErrorHelper;
import com.jalvirex.aqf.utils.BeanUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 资讯功能号 200023，结果转为 bean 列表回传
 */
public class Request200023 extends RequestHttpCache {

	private ResponseAction mAction;
	private Parameter param;
	private Map mMapper = new HashMap();
	private Class mClazz = null;
	public static final String BUNDLE_KEY = "Request200023";

	public Request200023(Parameter parameter, ResponseAction action, Map mapper, Class clazz) {
		super();
		// The caller's Parameter is changed in place, so reusing it carries these keys along.
		parameter.addParameter("funcNo", "200023");
		parameter.addParameter("urlName", "INFO_URL");
		this.param = parameter;
		this.mAction = action;
		mMapper = mapper;
		mClazz = clazz;
	}

	@Override
	public void handler(MessageAction messageAction) {
		RequestCache.getJsonData(param,new ResponseListener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				JSONArray jsonArray = response.optJSONArray("results");
				// No results array means no callback for this response.
				if (jsonArray != null) {
					ArrayList dataList = BeanUtils.createBeanList(mMapper, mClazz, jsonArray);
					Bundle bundle_ok = new Bundle();
					bundle_ok.putParcelableArrayList(BUNDLE_KEY, dataList);
					messageAction.transferAction(1, bundle_ok, mAction);	
				}
			}

			@Override
			public void onErrorResponse(Exception error) {
				Bundle bundle_error = new Bundle();
				bundle_error.putString("errorInfo", VolleyErrorHelper.getMessage(error, null));
				bundle_error.putString("errorCode", "");
				messageAction.transferAction(3, bundle_error, mAction);	
			}
			
		});
	}
}
