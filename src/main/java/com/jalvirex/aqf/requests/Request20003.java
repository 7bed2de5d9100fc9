/*
 * Quote request for function 20003 that returns a single bean rather than a list. The constructor
 * adds funcno, version and urlName HQ_URL_HTTP to the caller's Parameter. handler sends the
 * Parameter through Request.getJsonData, maps the first results row with BeanUtils.createBean and
 * passes the bean as a Parcelable under BUNDLE_KEY with code 1. Errors go to
 * RequestUtil.doErrorResponse.
 */
package com.jalvirex.aqf.requests;

import android.os.Bundle;
import android.os.Parcelable;

import com.android.thinkive.framework.compatible.MessageAction;
import com.android.thinkive.framework.compatible.Parameter;
import com.android.thinkive.framework.compatible.ResponseAction;
import com.android.thinkive.framework.network.ResponseListener;
import com.jalvirex.aqf.utils.BeanUtils;
import com.jalvirex.aqf.utils.RequestUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 行情功能号 20003，取结果第一行转为单个 bean 回传
 */
public class Request20003 extends Request {

	private ResponseAction mAction;
	private Parameter param;
	private Map mMapper = new HashMap();
	private Class mClazz = null;


	public Request20003(Parameter parameter, ResponseAction action, Map mapper, Class clazz) {
		super();
		parameter.addParameter("funcno", "20003");
		parameter.addParameter("version", "1");
		parameter.addParameter("urlName", "HQ_URL_HTTP");
		this.mAction = action;
		this.mMapper = mapper;
		this.mClazz = clazz;
		this.param = parameter;
	}

	@Override
	public void handler(MessageAction messageAction) {
		getJsonData(param, new ResponseListener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				JSONArray jsonArray = response.optJSONArray("results");
				if (jsonArray != null) {
					Object bean = null;
					try {
						// Only results[0] is read, and it must itself be a JSON array; an empty
						// results array or a non-array first entry makes getJSONArray throw
						// JSONException.
						bean = BeanUtils.createBean(mMapper, mClazz, jsonArray.getJSONArray(0));
					} catch (JSONException e) {
						// After the printed trace, bean stays null, and that null is still put and
						// sent with code 1 below.
						e.printStackTrace();
					}
					Bundle bundle_ok = new Bundle();
					// The cast requires the bean class to implement Parcelable, otherwise a
					// ClassCastException is thrown here.
					bundle_ok.putParcelable(BUNDLE_KEY, (Parcelable) bean);
					messageAction.transferAction(1, bundle_ok, mAction);
				}
			}

			@Override
			public void onErrorResponse(Exception error) {
				RequestUtil.doErrorResponse(messageAction, error, mAction);
			}

		});
	}

	public static final String BUNDLE_KEY = "Request20003";
}
