// Stand-in for the app framework (which cannot be had): replaces its CacheType, the cache
// policy of a request (ignored by this stand-in).
package com.android.thinkive.framework.network;

public enum CacheType {
    DISKANDUPDATE
}
