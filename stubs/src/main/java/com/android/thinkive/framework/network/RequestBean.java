// Stand-in for the app framework (which cannot be had): replaces its RequestBean, the
// description of one request.
package com.android.thinkive.framework.network;

import java.util.HashMap;

/**
 * Request settings. Only the parameters and the urlName are used by {@link NetWorkService};
 * protocol and cache settings are kept but ignored.
 */
public class RequestBean {

    private ProtocolType mProtocolType = ProtocolType.HTTP;
    private HashMap<String, String> mParam;
    private String mUrlName;
    private CacheType mCacheType;
    private boolean mShouldCache;
    private long mCacheTimeout;

    public void setProtocolType(ProtocolType protocolType) {
        mProtocolType = protocolType;
    }

    public void setParam(HashMap<String, String> param) {
        mParam = param;
    }

    public void setUrlName(String urlName) {
        mUrlName = urlName;
    }

    public void setCacheType(CacheType cacheType) {
        mCacheType = cacheType;
    }

    public void setShouldCache(boolean shouldCache) {
        mShouldCache = shouldCache;
    }

    public void setCacheTimeout(long cacheTimeout) {
        mCacheTimeout = cacheTimeout;
    }

    HashMap<String, String> getParam() {
        return mParam;
    }

    String getUrlName() {
        return mUrlName;
    }
}
