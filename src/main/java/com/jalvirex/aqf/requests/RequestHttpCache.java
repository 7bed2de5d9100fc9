/*
 * Sends a Parameter as an HTTP request through the shared NetWorkService with disk-and-update
 * caching and a 43200000 cache timeout, and leaves the response to the given listener. Unlike
 * RequestCache it never reads the protocol config, so urlName only names the endpoint.
 */
package com.jalvirex.aqf.requests;

import com.android.thinkive.framework.compatible.CallBack;
import com.android.thinkive.framework.compatible.Parameter;
import com.android.thinkive.framework.network.CacheType;
import com.android.thinkive.framework.network.NetWorkService;
import com.android.thinkive.framework.network.ProtocolType;
import com.android.thinkive.framework.network.RequestBean;
import com.android.thinkive.framework.network.ResponseListener;

public abstract class RequestHttpCache implements CallBack.SchedulerCallBack{
    public static void getJsonData(Parameter param, ResponseListener responseListener) {
        RequestBean requestBean = new RequestBean();
        requestBean.setProtocolType(ProtocolType.HTTP);
        requestBean.setCacheType(CacheType.DISKANDUPDATE);
        requestBean.setShouldCache(true);
        requestBean.setCacheTimeout(43200000);
        requestBean.setParam(param.getParams());
        requestBean.setUrlName(param.getString("urlName"));
        NetWorkService.getInstance().request(requestBean, responseListener);
    }
}
