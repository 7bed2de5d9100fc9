/*
 * Builds a cached request from a Parameter and passes it, with the caller's listener, to the
 * shared NetWorkService. It picks socket or HTTP transport from a config switch and the URL name.
 * The abstract class only supplies this static helper, and callback handling stays with
 * implementers of SchedulerCallBack.
 */
package com.jalvirex.aqf.requests;

import com.android.thinkive.framework.compatible.CallBack;
import com.android.thinkive.framework.compatible.Parameter;
import com.android.thinkive.framework.network.CacheType;
import com.android.thinkive.framework.network.NetWorkService;
import com.android.thinkive.framework.network.ProtocolType;
import com.android.thinkive.framework.network.RequestBean;
import com.android.thinkive.framework.network.ResponseListener;
import com.jalvirex.aqf.utils.QuotationConfigUtils;

public abstract class RequestCache implements CallBack.SchedulerCallBack {

    public static void getJsonData(Parameter param, ResponseListener responseListener) {
        RequestBean requestBean = new RequestBean();
        // Socket is chosen only when INTERFACE_COMMUNICATION_PROTOCOL is "1" and urlName is
        // HQ_URL_HTTP or BOND_FUTURES_URL. With the config at "1" but urlName HQ_NDO_URL, or with
        // the config at any other value, the request goes over HTTP.
        if ("1".equals(QuotationConfigUtils.getConfigValue("INTERFACE_COMMUNICATION_PROTOCOL"))
                && "HQ_URL_HTTP".equals(param.getString("urlName")))
        {
            requestBean.setProtocolType(ProtocolType.SOCKET);
        }else if("1".equals(QuotationConfigUtils.getConfigValue("INTERFACE_COMMUNICATION_PROTOCOL"))
                && "BOND_FUTURES_URL".equals(param.getString("urlName"))) {
            requestBean.setProtocolType(ProtocolType.SOCKET);
        }else {
            requestBean.setProtocolType(ProtocolType.HTTP);
        }
        // Every request here gets disk-and-update caching, a cache timeout of 43200000 and the
        // whole parameter map.
        requestBean.setCacheType(CacheType.DISKANDUPDATE);
        requestBean.setShouldCache(true);
        requestBean.setCacheTimeout(43200000);
        requestBean.setParam(param.getParams());
        requestBean.setUrlName(param.getString("urlName"));
        NetWorkService.getInstance().request(requestBean, responseListener);
    }

}
