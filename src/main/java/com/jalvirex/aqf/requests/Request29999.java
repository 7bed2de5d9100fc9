/*
 * Issues function 29999 against the HQ_URL_HTTP endpoint through Request.getJsonData. On reply, it
 * converts the results array with BeanUtils.createBeanList, using the mapper and class fixed at
 * construction. The resulting list is packed into a Bundle under BUNDLE_KEY and forwarded to
 * mAction via messageAction.transferAction. Exceptions from the fetch are routed to
 * RequestUtil.doErrorResponse with the same action.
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
 * Function 29999. Like Request20000, it extends Request, not RequestCache.
 * Results become a BasicStockBean list.
 */
public class Request29999 extends Request {
    public static final String BUNDLE_KEY = "Request29999";
    private Map mMapper = new HashMap();
    private Class mClazz = null;
    private Parameter param;
    private ResponseAction mAction;

    /**
     * mapper and clazz are stored exactly as given, including null. param is changed in place
     * before it is stored.
     */
    public Request29999(Parameter param, ResponseAction action, Map mapper, Class clazz) {
        param.addParameter("version", "1");
        param.addParameter("funcno", "29999");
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
                // A reply without a results array ends here, with no message to mAction and no
                // error callback.
                if (jsonArray != null) {
                	// The declared element type is not checked at runtime because of erasure; the
                	// list holds whatever type mClazz builds.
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
