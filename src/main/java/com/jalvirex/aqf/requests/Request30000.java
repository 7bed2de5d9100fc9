/*
 * Fetches function 30000 from the HQ_URL_HTTP endpoint via RequestCache.getJsonData and converts
 * the results array into beans with BeanUtils.createBeanList. The mapper and bean class come from
 * the constructor, which also stamps version, funcno and urlName on the caller's Parameter. The
 * listener bundles the list under BUNDLE_KEY for mAction through messageAction.transferAction, or
 * passes any exception to RequestUtil.doErrorResponse.
 */
package com.jalvirex.aqf.requests;

import android.os.Bundle;

import com.android.thinkive.framework.compatible.MessageAction;
import com.android.thinkive.framework.compatible.Parameter;
import com.android.thinkive.framework.compatible.ResponseAction;
import com.android.thinkive.framework.network.ResponseListener;
import com.jalvirex.aqf.bean.ExDividendExRightBean;
import com.jalvirex.aqf.utils.BeanUtils;
import com.jalvirex.aqf.utils.RequestUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class Request30000 extends RequestCache {
    public static final String BUNDLE_KEY = "Request30000";
    private ResponseAction mAction;
    private Map mMapper = new HashMap();
    private Class mClazz = null;
    private Parameter param;

    /**
     * The caller's Parameter gains three entries in place, and the mapper and class overwrite the
     * field defaults.
     */
    public Request30000(Parameter param, ResponseAction action, Map mapper, Class clazz) {
        param.addParameter("version", "1");
        param.addParameter("funcno", "30000");
        param.addParameter("urlName", "HQ_URL_HTTP");
        this.param = param;
        this.mAction = action;
        this.mMapper = mapper;
        this.mClazz = clazz;
    }

    @SuppressWarnings("unchecked")
	public void handler(final MessageAction messageAction) {
        RequestCache.getJsonData(this.param, new ResponseListener<JSONObject>() {
            public void onResponse(JSONObject jsonObject) {
                JSONArray jsonArray = jsonObject.optJSONArray("results");
                // Missing or non-array results skip delivery entirely; mAction gets neither data
                // nor an error.
                if (jsonArray != null) {
                	// ExDividendExRightBean is a compile-time label only, so the list actually
                	// holds instances of the class in mClazz.
                	ArrayList<ExDividendExRightBean> arrayList = BeanUtils.createBeanList(mMapper, mClazz, jsonArray);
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
