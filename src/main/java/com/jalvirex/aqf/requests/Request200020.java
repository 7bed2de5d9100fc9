/*
 * Info request for function 200020. The constructor adds funcNo and urlName INFO_URL to the
 * caller's Parameter, and handler fetches through RequestCache.getJsonData.
 * BeanUtils.createBeanList maps the results rows to beans of the given class, and the list is
 * delivered under BUNDLE_KEY with code 1. Failures build their own error bundle with code 3
 * instead of using RequestUtil.
 */
package com.jalvirex.aqf.requests;

import android.os.Bundle;

import com.android.thinkive.framework.compatible.MessageAction;
import com.android.thinkive.framework.compatible.Parameter;
import com.android.thinkive.framework.compatible.ResponseAction;
import com.android.thinkive.framework.network.ResponseListener;
import com.android.thinkive.framework.network.http.VolleyErrorHelper;
import com.jalvirex.aqf.bean.BasicStockBean;
import com.jalvirex.aqf.utils.BeanUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 资讯功能号 200020，结果转为 bean 列表回传
 */
public class Request200020 extends RequestHttpCache {

	private ResponseAction mAction;
	private Parameter param;
	private Map mMapper = new HashMap();
	private Class mClazz = null;
	public static final String BUNDLE_KEY = "Request200020";

	public Request200020(Parameter parameter, ResponseAction action, Map mapper, Class clazz) {
		super();
		// The function number goes under the key funcNo, while the quote requests use funcno.
		parameter.addParameter("funcNo", "200020");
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
				// If results is missing or not an array, no code is sent at all.
				if (jsonArray != null) {
					ArrayList<BasicStockBean> dataList = BeanUtils.createBeanList(mMapper, mClazz, jsonArray);
					Bundle bundle_ok = new Bundle();
					bundle_ok.putParcelableArrayList(BUNDLE_KEY, dataList);
					messageAction.transferAction(1, bundle_ok, mAction);	
				}
			}

			@Override
			public void onErrorResponse(Exception error) {
				Bundle bundle_error = new Bundle();
				// errorInfo carries the message VolleyErrorHelper derives from the exception;
				// errorCode is always the empty string.
				bundle_error.putString("errorInfo", VolleyErrorHelper.getMessage(error, null));
				bundle_error.putString("errorCode", "");
				messageAction.transferAction(3, bundle_error, mAction);	
			}
			
		});
	}
}
