/*
 * Quote request for function 20007. The constructor adds version, funcno and urlName HQ_URL_HTTP
 * to the caller's Parameter and keeps the mapper and bean class. handler sends the Parameter
 * through Request.getJsonData. BeanUtils.createBeanList turns each results row into a bean, and
 * the list goes to the action under BUNDLE_KEY with code 1. Errors go to
 * RequestUtil.doErrorResponse.
 */
package com.jalvirex.aqf.requests;

import android.os.Bundle;

import com.android.thinkive.framework.compatible.MessageAction;
import com.android.thinkive.framework.compatible.Parameter;
import com.android.thinkive.framework.compatible.ResponseAction;
import com.android.thinkive.framework.network.ResponseListener;
import com.jalvirex.aqf.bean.BasicStockBean;
import com.jalvirex.aqf.utils.BeanUtils;
import com.jalvirex.aqf.utils.RequestUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 行情功能号 20007，结果转为 bean 列表回传
 */
public class Request20007 extends RequestCache {

	private ResponseAction mAction;
	private Parameter param;
	private Map mMapper = new HashMap();
	private Class mClazz = null;

	public Request20007(Parameter parameter, ResponseAction action, Map mapper, Class clazz) {
		super();
		parameter.addParameter("version", "1");
		parameter.addParameter("funcno", "20007");
		parameter.addParameter("urlName", "HQ_URL_HTTP");
		this.mAction = action;
		mMapper = mapper;
		mClazz = clazz;
		this.param = parameter;
	}

	@Override
	public void handler(MessageAction messageAction) {
		// Naming Request calls the static method declared in Request, so its socket-or-HTTP choice
		// applies even though this class extends RequestCache.
		Request.getJsonData(param, new ResponseListener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				JSONArray jsonArray = response.optJSONArray("results");
				// If results is absent or not an array, nothing is sent.
				if (jsonArray != null) {
					ArrayList<BasicStockBean> dataList = BeanUtils.createBeanList(
							mMapper, mClazz, jsonArray);
					Bundle bundle_ok = new Bundle();
					bundle_ok.putParcelableArrayList(BUNDLE_KEY, dataList);
					messageAction.transferAction(1, bundle_ok,mAction);
				}
			}

			@Override
			public void onErrorResponse(Exception error) {
				RequestUtil.doErrorResponse(messageAction, error, mAction);
			}

		});

	}

	public static final String BUNDLE_KEY = "Request20007";
}
