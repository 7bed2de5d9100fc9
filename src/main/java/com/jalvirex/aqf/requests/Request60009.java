/*
 * Fetches function 60009 from HQ_NDO_URL through RequestCache.getJsonData and converts the
 * "results" array into beans before handing them on. The mapper and class passed to the
 * constructor go straight to BeanUtils.createBeanList, so the caller picks both the field mapping
 * and the bean type. Success is sent as transferAction code 1 with a parcelable list, and errors
 * go through RequestUtil.doErrorResponse.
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
 * @ClassName: Request60009
 */
public class Request60009 extends RequestCache {

    public static final String BUNDLE_KEY = "Request60009";
    private ResponseAction mAction;

    private Parameter param;

    /**
     * The empty default is replaced by whatever the constructor receives, null included.
     */
    private Map mMapper = new HashMap();
    private Class mClazz = null;

    public Request60009(Parameter param, ResponseAction action, Map mapper, Class clazz) {
        param.addParameter("funcno", "60009");
        param.addParameter("version", "1");
        param.addParameter("urlName", "HQ_NDO_URL");

        this.param = param;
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
                // When "results" is absent or not an array, conversion is skipped and the action
                // receives no message.
                if (resultArray != null) {
                    // The list is stored with putParcelableArrayList, so the beans built from
                    // mClazz must be Parcelable for the receiver to read them back.
                    ArrayList dataList = BeanUtils.createBeanList(mMapper, mClazz, resultArray);
                    Bundle data = new Bundle();
                    data.putParcelableArrayList(BUNDLE_KEY, dataList);
                    messageAction.transferAction(1, data, mAction);
                }
            }

            @Override
            public void onErrorResponse(Exception exception) {
                RequestUtil.doErrorResponse(messageAction, exception, mAction);
            }

        });
    }

}
