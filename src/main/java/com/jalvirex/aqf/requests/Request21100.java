/*
 * Requests function 21100 from the HQ_URL_HTTP endpoint with a fixed type filter, using
 * RequestCache.getJsonData. The results array is mapped into beans by BeanUtils.createBeanList
 * with the caller's mapper and class. The constructor fills the Parameter and keeps the mapper,
 * class and action, and handler reads all of them later inside the listener. A parsed list reaches
 * mAction through messageAction.transferAction, and failures reach RequestUtil.doErrorResponse.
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

public class Request21100 extends RequestCache {
    private ResponseAction mAction;
    private Map mMapper = new HashMap();
    private Class mClazz = null;
    public static final String BUNDLE_KEY = "Request21100";
    private Parameter param;

    /**
     * Writes four entries into the caller's Parameter in place: funcno, version, the type filter
     * and urlName.
     */
    public Request21100(Parameter param, ResponseAction action, Map map, Class clazz) {
        param.addParameter("funcno", "21100");
        param.addParameter("version", "1");
        param.addParameter("type", "0:2:9:18");  // market type codes, colon-separated
        param.addParameter("urlName", "HQ_URL_HTTP");
        this.param = param;
        this.mAction = action;
        this.mMapper = map;
        this.mClazz = clazz;
    }

    @SuppressWarnings("unchecked")
	public void handler(final MessageAction messageAction) {
        RequestCache.getJsonData(this.param, new ResponseListener<JSONObject>() {
            public void onResponse(JSONObject jsonObject) {
                JSONArray jsonArray = jsonObject.optJSONArray("results");
                // If results is missing or is not an array, the reply is silently discarded: no
                // bundle is sent and no error is reported.
                if (jsonArray != null) {
                	@SuppressWarnings("rawtypes")
					ArrayList arrayList = BeanUtils.createBeanList(mMapper, mClazz, jsonArray);
                    Bundle bundleOk = new Bundle();
                    bundleOk.putParcelableArrayList(BUNDLE_KEY, arrayList);
                    messageAction.transferAction(1, bundleOk, mAction);
                }
            }
            public void onErrorResponse(Exception e) {
                RequestUtil.doErrorResponse(messageAction, e, mAction);
            }
        });
    }
}
