/*
 * Requests function 600602 from HQ_WARN_URL and turns the "results" array into beans for the
 * caller's ResponseAction. The constructor writes "funcNo" and urlName into the given Parameter
 * and keeps the mapper and target class. handler submits through RequestHttpNoCache.getJsonData. A
 * results array is converted by BeanUtils.createBeanList and sent with code 1, and an error
 * becomes a code 3 message carrying errorInfo and an empty errorCode.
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

/**
 * @ClassName: Request600602
 */
public class Request600602 extends RequestHttpCache {

    public static final String BUNDLE_KEY = "Request600602";

    private ResponseAction mAction;

    private Parameter param;

    private Map mMapper = new HashMap();
    /**
     * Left null until the constructor runs; after that it holds whatever class the caller passed,
     * null included.
     */
    private Class mClazz = null;

    public Request600602(Parameter param, ResponseAction action, Map mapper, Class clazz) {
        param.addParameter("funcNo", "600602");
        param.addParameter("urlName", "HQ_WARN_URL");

        this.param = param;
        this.mAction = action;
        this.mMapper = mapper;
        this.mClazz = clazz;
    }

    @Override
    public void handler(final MessageAction messageAction) {
        RequestHttpNoCache.getJsonData(param, new ResponseListener<JSONObject>() {
            @Override
            public void onResponse(JSONObject json) {
                JSONArray resultArray = json.optJSONArray("results");
                // A response without a "results" array, or with a non-array value there, produces
                // no callback to the action.
                if (resultArray != null) {
                    // Each message carries a fresh list built from the mapper and class supplied
                    // at construction. putParcelableArrayList requires Parcelable elements.
                    ArrayList dataList = BeanUtils.createBeanList(mMapper, mClazz, resultArray);
                    Bundle data = new Bundle();
                    data.putParcelableArrayList(BUNDLE_KEY, dataList);
                    messageAction.transferAction(1, data, mAction);
                }
            }

            @Override
            public void onErrorResponse(Exception exception) {
                // Errors skip RequestUtil. errorInfo comes from VolleyErrorHelper with null as its
                // second argument, and errorCode is always "".
                Bundle bundle = new Bundle();
                bundle.putString("errorInfo", VolleyErrorHelper.getMessage(exception, null));
                bundle.putString("errorCode", "");
                messageAction.transferAction(3, bundle, mAction);
            }

        });
    }

}
