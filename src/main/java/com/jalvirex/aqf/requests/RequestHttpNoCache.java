/*
 * Sends a Parameter over HTTP through the shared NetWorkService without setting any cache type,
 * flag or timeout, so caching rests on the RequestBean's defaults. urlName from the Parameter
 * selects the endpoint, and the caller's listener receives the response.
 */
package com.jalvirex.aqf.requests;

import com.android.thinkive.framework.compatible.CallBack;
import com.android.thinkive.framework.compatible.Parameter;
import com.android.thinkive.framework.network.NetWorkService;
import com.android.thinkive.framework.network.ProtocolType;
import com.android.thinkive.framework.network.RequestBean;
import com.android.thinkive.framework.network.ResponseListener;

public abstract class RequestHttpNoCache implements CallBack.SchedulerCallBack{
    public static void getJsonData(Parameter param, ResponseListener responseListener) {
        RequestBean requestBean = new RequestBean();
        requestBean.setProtocolType(ProtocolType.HTTP);
        requestBean.setParam(param.getParams());
        requestBean.setUrlName(param.getString("urlName"));
        NetWorkService.getInstance().request(requestBean, responseListener);
    }
}
