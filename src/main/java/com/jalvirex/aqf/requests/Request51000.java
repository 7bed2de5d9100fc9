/*
 * Sends a funcno 51000 request to the HQ_URL_HTTP address and passes the rows on as a parcelable
 * bean list. The constructor adds the request keys to the caller's Parameter and stores the field
 * map and bean class. Unlike the other request classes here that call Request.getJsonData,
 * handler() goes through RequestCache.getJsonData. It then converts the "results" array with
 * BeanUtils and hands the list to the stored ResponseAction under BUNDLE_KEY.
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

public class Request51000 extends RequestCache {
    private Parameter param;
    private ResponseAction mAction;
    private Map mMapper = new HashMap();
    private Class mClazz = null;
    public static final String BUNDLE_KEY = "Request51000";

    /**
     * clazz should produce Parcelable beans, because the list travels in a Bundle through
     * putParcelableArrayList.
     */
    public Request51000(Parameter param, ResponseAction action, Map mapper, Class clazz) {
        param.addParameter("funcno", "51000");
        param.addParameter("version", "1");
        param.addParameter("urlName", "HQ_URL_HTTP");

        this.param = param;
        this.mAction = action;
        mMapper = mapper;
        mClazz = clazz;
    }

    public void handler(final MessageAction messageAction) {
        RequestCache.getJsonData(param, new ResponseListener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                JSONArray jsonArray = response.optJSONArray("results");
                // A missing or non-array "results" ends here without calling mAction or the error
                // handler.
                if (jsonArray != null) {
                    ArrayList dataList = BeanUtils.createBeanList(mMapper, mClazz, jsonArray);
                    Bundle data = new Bundle();
                    data.putParcelableArrayList(BUNDLE_KEY, dataList);
                    // The list is delivered with code 1 together with the action given to the
                    // constructor.
                    messageAction.transferAction(1, data, mAction);
                }
            }

            @Override
            public void onErrorResponse(Exception e) {
                //返回网络层传过来的错误。
                RequestUtil.doErrorResponse(messageAction, e, mAction);

            }

        });

    }
}
