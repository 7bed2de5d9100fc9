/*
 * Sends a Parameter over a socket through the shared NetWorkService with disk-and-update caching,
 * and leaves the response to the caller's listener. The protocol is fixed, and no config is read.
 */
package com.jalvirex.aqf.requests;

import com.android.thinkive.framework.compatible.CallBack;
import com.android.thinkive.framework.compatible.Parameter;
import com.android.thinkive.framework.network.CacheType;
import com.android.thinkive.framework.network.NetWorkService;
import com.android.thinkive.framework.network.ProtocolType;
import com.android.thinkive.framework.network.RequestBean;
import com.android.thinkive.framework.network.ResponseListener;

public abstract class RequestSoketCache implements CallBack.SchedulerCallBack {

    public static void getJsonData(Parameter param, ResponseListener responseListener) {
        RequestBean requestBean = new RequestBean();
        requestBean.setProtocolType(ProtocolType.SOCKET);
        requestBean.setCacheType(CacheType.DISKANDUPDATE);
        requestBean.setShouldCache(true);
        // 3*60*60 evaluates to 10800, a different value from the 43200000 that RequestCache and
        // RequestHttpCache pass to setCacheTimeout.
        requestBean.setCacheTimeout(3*60*60);
        requestBean.setParam(param.getParams());
        requestBean.setUrlName(param.getString("urlName"));
        NetWorkService.getInstance().request(requestBean, responseListener);
    }
}
