/*
 * Sends function 21007 to the HQ_URL_HTTP endpoint via Request.getJsonData and delivers the
 * results array as a list of beans built from the caller's mapper and class. The constructor
 * prepares the Parameter and stores the mapper and class. The listener reads them when the reply
 * arrives, so they must be set before handler is called. Success goes to mAction through
 * messageAction.transferAction, and failure goes through RequestUtil.doErrorResponse.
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

public class Request21007 extends RequestCache {
    public static final String BUNDLE_KEY = "Request21007";
    private ResponseAction mAction;
    private Map mMapper = new HashMap();
    private Class mClazz = null;
    private Parameter param;

    /**
     * The Parameter passed in is modified in place with the version, funcno and urlName entries
     * before it is stored.
     */
    public Request21007(Parameter param, ResponseAction action, Map mapper, Class clazz) {
        param.addParameter("version", "1");
        param.addParameter("funcno", "21007");
        param.addParameter("urlName", "HQ_URL_HTTP");
        this.mAction = action;
        this.mMapper = mapper;
        this.mClazz = clazz;
        this.param = param;
    }

    @SuppressWarnings("unchecked")
	public void handler(final MessageAction messageAction) {
        Request.getJsonData(this.param, new ResponseListener<JSONObject>() {
            public void onResponse(JSONObject jsonObject) {
                JSONArray jsonArray = jsonObject.optJSONArray("results");
                // Without a results array the reply produces no Bundle and no call to mAction.
                if (jsonArray != null) {
                	// BasicStockBean is only a compile-time label here. Generics are erased, so
                	// the list holds instances of whatever class mClazz names.
                	ArrayList<BasicStockBean> arrayList = BeanUtils.createBeanList(mMapper, mClazz, jsonArray);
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
