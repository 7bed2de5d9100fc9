/*
 * Sends a Parameter over a socket through the shared NetWorkService without cache settings, after
 * first logging the configured address for its urlName together with the Parameter.
 */
package com.jalvirex.aqf.requests;

import android.util.Log;

import com.android.thinkive.framework.compatible.CallBack;
import com.android.thinkive.framework.compatible.Parameter;
import com.android.thinkive.framework.config.ConfigManager;
import com.android.thinkive.framework.network.NetWorkService;
import com.android.thinkive.framework.network.ProtocolType;
import com.android.thinkive.framework.network.RequestBean;
import com.android.thinkive.framework.network.ResponseListener;

public abstract class Request_QQQH implements CallBack.SchedulerCallBack {

    public static void getJsonData(Parameter param, ResponseListener responseListener) {
        // Looks up the address by the same urlName that is set on the bean below; this log line is
        // the only difference from RequestSoketNOCache.
        Log.d("行情请求","行情发送请求:"+ConfigManager.getInstance().getAddressConfigValue(param.getString("urlName"))+param);
        RequestBean requestBean = new RequestBean();
        requestBean.setProtocolType(ProtocolType.SOCKET);
        requestBean.setParam(param.getParams());
        requestBean.setUrlName(param.getString("urlName"));
        NetWorkService.getInstance().request(requestBean, responseListener);
    }
}
