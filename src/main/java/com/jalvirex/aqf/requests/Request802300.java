/*
 * Requests function 802300 from HQ_SYSC_OPTIONAL_URL and delivers the "results" entries as beans
 * to a ResponseAction. The constructor adds "funcNo" and urlName to the caller's Parameter and
 * keeps the mapper and class used for conversion. handler submits through
 * RequestHttpNoCache.getJsonData. On success, the bean list goes out with transferAction code 1;
 * on failure, a code 3 Bundle is built here with errorInfo and an empty errorCode.
 */
package com.jalvirex.aqf.requests;

import android.os.Bundle;

import com.android.thinkive.framework.compatible.MessageAction;
import com.android.thinkive.framework.compatible.Parameter;
import com.android.thinkive.framework.compatible.ResponseAction;
import com.android.thinkive.framework.network.ResponseListener;
import com.android.thinkive.framework.network.http.VolleyErrorHelper;
import com.jalvirex.aqf.bean.BasicStockBean;
import com.jalvirex.aqf.utils.BeanUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @ClassName: Request802300
 */
public class Request802300 extends RequestHttpCache {

    public static final String BUNDLE_KEY = "Request802300";

    private ResponseAction mAction;

    private Parameter param;

    private Map mMapper = new HashMap();
    /**
     * The list in onResponse is declared as BasicStockBean, so the class passed here is expected
     * to be BasicStockBean or a subclass of it.
     */
    private Class mClazz = null;

    public Request802300(Parameter param, ResponseAction action, Map mapper, Class clazz) {
        param.addParameter("funcNo", "802300");
        param.addParameter("urlName", "HQ_SYSC_OPTIONAL_URL");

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
                // Without a "results" array nothing is converted and no message is sent.
                if (resultArray != null) {
                    // BeanUtils.createBeanList builds the list from the stored mapper and class.
                    // Its declared element type is not checked against mClazz at runtime.
                    ArrayList<BasicStockBean> dataList = BeanUtils.createBeanList(mMapper, mClazz, resultArray);
                    Bundle data = new Bundle();
                    data.putParcelableArrayList(BUNDLE_KEY, dataList);
                    messageAction.transferAction(1, data, mAction);
                }
            }

            @Override
            public void onErrorResponse(Exception exception) {
                // errorInfo holds VolleyErrorHelper's message for the exception, with null as the
                // second argument. errorCode is always empty, so only the text tells errors apart.
                Bundle bundle = new Bundle();
                bundle.putString("errorInfo", VolleyErrorHelper.getMessage(exception, null));
                bundle.putString("errorCode", "");
                messageAction.transferAction(3, bundle, mAction);
            }

        });
    }

}
