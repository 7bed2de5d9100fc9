// Stand-in for the app framework (which cannot be had): replaces its ProtocolType, the
// transport of a request (this stand-in sends everything over HTTP).
package com.android.thinkive.framework.network;

public enum ProtocolType {
    HTTP,
    SOCKET
}
