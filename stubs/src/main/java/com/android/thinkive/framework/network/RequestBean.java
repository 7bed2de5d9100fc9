// Stand-in for the app framework (which cannot be had): replaces its RequestBean, the
// description of one request.
package com.android.thinkive.framework.network;

import java.util.HashMap;

/**
 * Request settings. Only the parameters and the urlName are used by {@link NetWorkService};
 * the protocol and cache setters take their values and ignore them.
 */
public class RequestBean {

    private HashMap<String, String> mParam;
    private String mUrlName;

    public void setProtocolType(ProtocolType protocolType) {
    }

    public void setParam(HashMap<String, String> param) {
        mParam = param;
    }

    public void setUrlName(String urlName) {
        mUrlName = urlName;
    }

    public void setCacheType(CacheType cacheType) {
    }

    public void setShouldCache(boolean shouldCache) {
    }

    public void setCacheTimeout(long cacheTimeout) {
    }

    HashMap<String, String> getParam() {
        return mParam;
    }

    String getUrlName() {
        return mUrlName;
    }
}
