/*
 * Requests function 70001 from HQ_URL_HTTP through RequestCache.getJsonData and converts the
 * "results" array into beans. The constructor stamps funcno, trading_day, version and urlName onto
 * the caller's Parameter and keeps the mapper and class. Converted beans are sent as a parcelable
 * list with transferAction code 1. Errors are passed to RequestUtil.doErrorResponse.
 */
package com.jalvirex.aqf.requests;

import android.os.Bundle;

import com.android.thinkive.framework.compatible.MessageAction;
import com.android.thinkive.framework.compatible.Parameter;
import com.android.thinkive.framework.compatible.ResponseAction;
import com.android.thinkive.framework.network.ResponseListener;
import com.jalvirex.aqf.utils.BeanUtils;
import com.jalvirex.aqf.utils.RequestUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @ClassName: Request70001
 *
 */
public class Request70001 extends RequestCache {
	public static final String BUNDLE_KEY = "Request70001";
	private ResponseAction mAction;
	/**
	 * The default empty map is discarded as soon as the constructor assigns the caller's mapper.
	 */
	private Map mMapper = new HashMap();
	private Class mClazz = null;

	private Parameter param;
	
	public Request70001(Parameter param, ResponseAction action, Map mapper,
			Class clazz) {
		param.addParameter("funcno", "70001");
		// trading_day is hard-coded to "0"; the constructor has no argument to choose another
		// value.
		param.addParameter("trading_day", "0");
		param.addParameter("version", "1");
		param.addParameter("urlName", "HQ_URL_HTTP");

        this.param=param;
        this.mAction = action;
		this.mMapper = mapper;
		this.mClazz = clazz;

	}

	@Override
	public void handler(final MessageAction messageAction) {

        RequestCache.getJsonData(param, new ResponseListener<JSONObject>() {

            @Override
            public void onResponse(JSONObject json) {
                JSONArray resultArray = json.optJSONArray("results");
                // A response lacking a "results" array sends no message, so the action sees
                // neither success nor error.
                if(resultArray!=null){
                    // The mapping and bean type come from the constructor arguments, and the list
                    // goes into the Bundle with putParcelableArrayList, so the beans must be
                    // Parcelable.
                    ArrayList dataList = BeanUtils.createBeanList(mMapper, mClazz, resultArray);
                    Bundle data = new Bundle();
                    data.putParcelableArrayList(BUNDLE_KEY, dataList);
                    messageAction.transferAction(1, data, mAction);
                }
            }

            @Override
            public void onErrorResponse(Exception exception) {
                RequestUtil.doErrorResponse(messageAction,exception,mAction);
            }
        });
    }
}
