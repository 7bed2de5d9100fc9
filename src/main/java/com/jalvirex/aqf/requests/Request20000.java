/*
 * Quote request for function 20000. The constructor writes version, funcno and urlName into the
 * caller's Parameter and keeps that same object; handler sends it through Request.getJsonData.
 * BeanUtils.createBeanList turns each row of the results array into a bean, using the given mapper
 * and class. The list goes to the ResponseAction under BUNDLE_KEY with code 1, and errors are
 * passed to RequestUtil.doErrorResponse.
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
 * 行情功能号 20000，结果转为 bean 列表回传
 */
public class Request20000 extends Request {

	private ResponseAction mAction;
	private Parameter param;
	private Map mMapper = new HashMap();
	private Class mClazz = null;
	public static final String BUNDLE_KEY = "Request20000";

	public Request20000(Parameter parameter, ResponseAction action, Map mapper, Class clazz) {
		super();
		parameter.addParameter("version", "1");
		parameter.addParameter("funcno", "20000");
		// HQ_URL_HTTP is one of the names that Request.getJsonData sends by socket when the
		// protocol config is "1".
		parameter.addParameter("urlName", "HQ_URL_HTTP");
		this.param = parameter;
		this.mAction = action;
		mMapper = mapper;
		mClazz = clazz;
	}

	@Override
	public void handler(MessageAction messageAction) {
		getJsonData(param,new ResponseListener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				JSONArray jsonArray = response.optJSONArray("results");
				// A response lacking a results array sends nothing to the action.
				if (jsonArray != null) {
					ArrayList<BasicStockBean> dataList = BeanUtils.createBeanList(mMapper, mClazz, jsonArray);
					Bundle bundle_ok = new Bundle();
					bundle_ok.putParcelableArrayList(BUNDLE_KEY, dataList);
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
