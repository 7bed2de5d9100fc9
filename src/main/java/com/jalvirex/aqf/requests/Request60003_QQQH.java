/*
 * Sends a funcno 60003 request to the BOND_FUTURES_URL address and delivers the rows as a
 * parcelable bean list. The constructor adds the request keys to the caller's Parameter and stores
 * the field map and bean class. handler() calls Request.getJsonData, turns the "results" array
 * into beans, and gives them to the stored ResponseAction under BUNDLE_KEY. It differs from
 * Request60003 only in its address, its fetch method and its bundle key.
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

public class Request60003_QQQH extends RequestCache {
    private Parameter param;
    private ResponseAction mAction;
    private Map mMapper = new HashMap();
    private Class mClazz = null;
    public static final String BUNDLE_KEY = "Request60003_QQQH";

    /**
     * mapper and clazz are stored as given and used only by BeanUtils.createBeanList in handler().
     */
    public Request60003_QQQH(Parameter param, ResponseAction action, Map mapper, Class clazz) {
        param.addParameter("version", "1");
        param.addParameter("funcno", "60003");
        param.addParameter("urlName", "BOND_FUTURES_URL");

        this.param = param;
        this.mAction = action;
        mMapper = mapper;
        mClazz = clazz;
    }

    public void handler(final MessageAction messageAction) {
        Request.getJsonData(param, new ResponseListener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                JSONArray jsonArray = response.optJSONArray("results");
                // When "results" is absent or not an array, no Bundle is sent and no error is
                // raised.
                if (jsonArray != null) {
                    ArrayList<BasicStockBean> dataList = BeanUtils.createBeanList(mMapper, mClazz, jsonArray);
                    Bundle data = new Bundle();
                    data.putParcelableArrayList(BUNDLE_KEY, dataList);
                    // Receivers read the list with this class's BUNDLE_KEY, not Request60003's.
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
