/*
 * Requests function 30005 from the HQ_URL_HTTP endpoint through RequestCache.getJsonData. The
 * results array becomes a list of beans built by BeanUtils.createBeanList from the caller's mapper
 * and class. The constructor prepares the Parameter and stores the collaborators that the listener
 * inside handler reads later. A successful reply reaches mAction via messageAction.transferAction,
 * and a failed one is passed to RequestUtil.doErrorResponse.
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

public class Request30005 extends RequestCache {
    private ResponseAction mAction;
    private Map mMapper = new HashMap();
    private Class mClazz = null;
    public static final String BUNDLE_KEY = "Request30005";
    private Parameter param;

    /**
     * The passed Parameter is changed in place. Null mapper or clazz values are stored as given
     * and later reach createBeanList unchanged.
     */
    public Request30005(Parameter param, ResponseAction action, Map mapper, Class clazz) {
        param.addParameter("funcno", "30005");
        param.addParameter("version", "1");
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
                // Replies without a results array are dropped here, with no success or error
                // delivery.
                if (jsonArray != null) {
                	@SuppressWarnings("rawtypes")
					ArrayList arrayList = BeanUtils.createBeanList(mMapper, mClazz, jsonArray);
                    Bundle bundleOk = new Bundle();
                    // Receivers read the parcelable list back with BUNDLE_KEY.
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
