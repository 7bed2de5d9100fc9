/*
 * Fetches function 21000 from the HQ_URL_HTTP endpoint through RequestCache.getJsonData and turns
 * the reply's results array into a list of beans of the class given at construction. The caller
 * supplies both the mapper and the bean class, and handler passes them unchanged to
 * BeanUtils.createBeanList. The resulting list travels to mAction inside a Bundle, while errors go
 * to RequestUtil.doErrorResponse.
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

public class Request21000 extends RequestCache {
    private ResponseAction mAction;
    private Map mMapper = new HashMap();
    private Class mClazz = null;
    public static final String BUNDLE_KEY = "Request21000";
    private Parameter param;

    /**
     * map and clazz replace the default empty HashMap and null class, so whatever the caller
     * passes, including null, is exactly what createBeanList receives.
     */
    public Request21000(Parameter param, ResponseAction action, Map map, Class clazz) {
        param.addParameter("funcno", "21000");
        param.addParameter("version", "1");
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
                // A missing or non-array results field skips this whole block, so neither mAction
                // nor the error handler hears about that reply.
                if (jsonArray != null) {
                	@SuppressWarnings("rawtypes")
					ArrayList arrayList = BeanUtils.createBeanList(mMapper, mClazz, jsonArray);
                    Bundle bundleOk = new Bundle();
                    // Stored with putParcelableArrayList under BUNDLE_KEY; receivers read it back
                    // with the same constant.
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
