/*
 * Sends a funcno 50000 quote request to the HQ_URL_HTTP address and delivers the rows as beans
 * tagged for the HK market. The constructor adds the request keys to the caller's Parameter and
 * keeps the field map and bean class. handler() passes that Parameter to Request.getJsonData,
 * builds the beans from the "results" array, stamps each one, and hands the list to the stored
 * ResponseAction under BUNDLE_KEY. Network errors go to RequestUtil.doErrorResponse instead.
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
 * Description : 请求港股数据
 */

public class Request50000 extends Request {
    private Parameter param;
    private ResponseAction mAction;
    private Map mMapper = new HashMap();
    private Class mClazz = null;
    public static final String BUNDLE_KEY = "Request50000";



    /**
     * The keys are written into the Parameter object passed in, so the caller's instance still
     * carries them after this constructor returns.
     */
    public Request50000(Parameter param, ResponseAction action, Map mapper, Class clazz) {
        param.addParameter("version", "1");
        param.addParameter("funcno", "50000");
        param.addParameter("urlName", "HQ_URL_HTTP");

        this.param = param;
        this.mAction = action;
        mMapper = mapper;
        mClazz = clazz;
    }

    public void handler(final MessageAction messageAction) {
        Request.getJsonData(param, new ResponseListener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // optJSONArray gives null when "results" is absent or not an array; then neither
                // mAction nor the error path is called, so the caller gets no reply.
                JSONArray jsonArray = response.optJSONArray("results");
                if (jsonArray != null) {
                    ArrayList<BasicStockBean> dataList = BeanUtils.createBeanList(mMapper, mClazz, jsonArray);
                    // The loop treats every element as a BasicStockBean, so clazz must produce
                    // that type.
                    for (BasicStockBean basicStockBean:dataList
                         ) {
                        // Market "HK" and type -2 replace whatever the server sent for every row.
                        basicStockBean.setMarket("HK");
                        basicStockBean.setType(-2);
                    }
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
