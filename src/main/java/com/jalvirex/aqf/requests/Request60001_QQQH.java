/*
 * Sends a funcno 60001 request to the BOND_FUTURES_URL address and passes the rows on as a
 * parcelable bean list. The constructor adds the request keys to the caller's Parameter and keeps
 * the field map and bean class. handler() logs the whole response and builds beans from its
 * "results" array. It then hands the list to the stored ResponseAction under BUNDLE_KEY, and sends
 * failures to RequestUtil.doErrorResponse.
 */
package com.jalvirex.aqf.requests;

import android.os.Bundle;
import android.util.Log;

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

public class Request60001_QQQH extends RequestCache {
    private Parameter param;
    private ResponseAction mAction;
    private Map mMapper = new HashMap();
    private Class mClazz = null;
    public static final String BUNDLE_KEY = "Request60001_QQQH";

    public Request60001_QQQH(Parameter param, ResponseAction action, Map mapper, Class clazz) {
        param.addParameter("version", "1");
        param.addParameter("funcno", "60001");
        param.addParameter("urlName", "BOND_FUTURES_URL");

        this.param = param;
        this.mAction = action;
        mMapper = mapper;
        mClazz = clazz;
    }

    public void handler(final MessageAction messageAction) {
        // The call goes through Request.getJsonData even though the class extends RequestCache.
        Request.getJsonData(param, new ResponseListener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Every successful response is written in full to the info log under tag "uuu"
                // before it is parsed.
                Log.i("uuu", "60001" + "   " + response.toString());
                JSONArray jsonArray = response.optJSONArray("results");
                // Without a "results" array nothing is delivered and no error is reported.
                if (jsonArray != null) {
                    ArrayList dataList = BeanUtils.createBeanList(mMapper, mClazz, jsonArray);
                    Bundle data = new Bundle();
                    data.putParcelableArrayList(BUNDLE_KEY, dataList);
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
