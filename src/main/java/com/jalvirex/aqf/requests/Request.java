/*
 * Abstract base for request handlers: getJsonData builds a RequestBean from a Parameter, picks
 * socket or HTTP transport, and hands the bean with the listener to the NetWorkService singleton.
 * Subclasses fill the Parameter in their constructors and call getJsonData from handler.
 */
package com.jalvirex.aqf.requests;

import com.android.thinkive.framework.compatible.CallBack;
import com.android.thinkive.framework.compatible.Parameter;
import com.android.thinkive.framework.network.NetWorkService;
import com.android.thinkive.framework.network.ProtocolType;
import com.android.thinkive.framework.network.RequestBean;
import com.android.thinkive.framework.network.ResponseListener;
import com.jalvirex.aqf.utils.QuotationConfigUtils;

public abstract class Request implements CallBack.SchedulerCallBack {

    public static void getJsonData(Parameter parameter, final ResponseListener responseListener) {
        RequestBean requestBean = new RequestBean();
        //配置为 1 时，以下几个地址走 socket，其余走 http
        if ("1".equals(QuotationConfigUtils.getConfigValue("INTERFACE_COMMUNICATION_PROTOCOL")) && "HQ_URL_HTTP".equals(parameter.getString("urlName"))) {
            requestBean.setProtocolType(ProtocolType.SOCKET);
        }
        //债券期货（socket）
        else if ("1".equals(QuotationConfigUtils.getConfigValue("INTERFACE_COMMUNICATION_PROTOCOL")) && "BOND_FUTURES_URL".equals(parameter.getString("urlName"))) {
            requestBean.setProtocolType(ProtocolType.SOCKET);
        }
        //港股（socket）
        else if ("1".equals(QuotationConfigUtils.getConfigValue("INTERFACE_COMMUNICATION_PROTOCOL")) && "HK_URL_SOCKET_HTTP".equals(parameter.getString("urlName"))) {
            requestBean.setProtocolType(ProtocolType.SOCKET);
        }
        else {
            requestBean.setProtocolType(ProtocolType.HTTP);
        }
        // The whole parameter map, urlName included, becomes the request params.
        requestBean.setParam(parameter.getParams());
        requestBean.setUrlName(parameter.getString("urlName"));
        // Nothing is returned; the outcome reaches the caller only through responseListener.
        NetWorkService.getInstance().request(requestBean, responseListener);
    }
}
