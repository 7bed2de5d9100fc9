// Stand-in for the app framework (which cannot be had): replaces its SocketException, a
// server error reply carrying the server's error code.
package com.android.thinkive.framework.network.socket;

/**
 * A reply whose error_no is not 0: the response code is error_no, the message error_info.
 */
public class SocketException extends Exception {

    private static final long serialVersionUID = 1L;

    private final int mResponseCode;

    public SocketException(int responseCode, String message) {
        super(message);
        mResponseCode = responseCode;
    }

    public int getResponseCode() {
        return mResponseCode;
    }
}
