/*
 * Wraps function 60003 of the HQ_NDO_URL endpoint as a scheduler task. The constructor adds
 * funcno, version and urlName to the given Parameter, and handler sends it through the inherited
 * getJsonData. The results array of a response is turned into beans with the given mapper and
 * class and delivered to the action under BUNDLE_KEY with code 1. A network error is delivered
 * with code 3.
 */
package com.jalvirex.aqf.requests;

import android.os.Bundle;

import com.android.thinkive.framework.compatible.MessageAction;
import com.android.thinkive.framework.compatible.Parameter;
import com.android.thinkive.framework.compatible.ResponseAction;
import com.android.thinkive.framework.network.ResponseListener;
import com.android.thinkive.framework.network.http.VolleyErrorHelper;
import com.jalvirex.aqf.utils.BeanUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class RequestNDO60003 extends Request {

    public static final String BUNDLE_KEY = "RequestNDO60003";

    private ResponseAction mAction;
    private Parameter param;

    private Map mMapper = new HashMap();
    private Class mClazz = null;

    public RequestNDO60003(Parameter param, ResponseAction action, Map mapper, Class clazz) {
        // 设置指定功能号
        param.addParameter("funcno", "60003");
        param.addParameter("version", "1");
        param.addParameter("urlName", "HQ_NDO_URL");
        this.param = param;
        mAction = action;
        mMapper = mapper;
        mClazz = clazz;
    }

    @Override
    public void handler(final MessageAction messageAction) {
        getJsonData(param, new ResponseListener<JSONObject>()
        {
            @Override
            public void onResponse(JSONObject response)
            {
                JSONArray resultsArray = response.optJSONArray("results");
                // A response without a results array sends nothing to the action, so the caller
                // gets neither code 1 nor code 3.
                if (resultsArray != null) {
                    ArrayList data = BeanUtils.createBeanList(mMapper, mClazz, resultsArray);
                    Bundle bundleOk = new Bundle();
                    bundleOk.putParcelableArrayList(BUNDLE_KEY, data);
                    messageAction.transferAction(1, bundleOk,mAction);
                }

            }

            @Override
            public void onErrorResponse(Exception error)
            {
                Bundle errorBundle = new Bundle();
                errorBundle.putString("errorInfo", VolleyErrorHelper.getMessage(error, null));
                // errorCode is always the empty string; only errorInfo carries the message taken
                // from the exception.
                errorBundle.putString("errorCode", "");
                messageAction.transferAction(3,errorBundle,mAction);
            }
        });
    }
}
