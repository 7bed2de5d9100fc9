// Stand-in for the app framework (which cannot be had): replaces its VolleyErrorHelper,
// which turns a request error into readable text.
package com.android.thinkive.framework.network.http;

import android.content.Context;

import com.android.thinkive.framework.network.socket.SocketException;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

public class VolleyErrorHelper {

    /**
     * @return readable, non-null text for the error; the context may be null
     */
    public static String getMessage(Exception error, Context context) {
        if (error == null) {
            return "Request failed";
        }
        if (error instanceof SocketException) {
            return String.valueOf(error.getMessage());
        }
        if (error instanceof SocketTimeoutException) {
            return "Request timed out";
        }
        if (error instanceof ConnectException || error instanceof UnknownHostException) {
            return "No connection to the server";
        }
        return error.getMessage() != null ? error.getMessage() : error.toString();
    }
}
