/*
 * Turns a request exception into a failure report, either as a Bundle passed through
 * MessageAction.transferAction or as an ICallBack failure call. Both overloads report nothing for
 * a SocketException whose response code is 100. Other socket errors use the exception's own
 * message, and any other exception gets its message from VolleyErrorHelper.
 */
package com.jalvirex.aqf.utils;

import android.os.Bundle;

import com.android.thinkive.framework.compatible.MessageAction;
import com.android.thinkive.framework.compatible.ResponseAction;
import com.android.thinkive.framework.network.http.VolleyErrorHelper;
import com.android.thinkive.framework.network.socket.SocketException;
import com.jalvirex.aqf.interfaces.ICallBack;

public class RequestUtil {

    public static void doErrorResponse(MessageAction messageAction, Exception e, ResponseAction mAction) {
        Bundle errorBundle = new Bundle();
        if(e instanceof SocketException) {
            int responseCode = ((SocketException) e).getResponseCode();
            if(responseCode != 100) {
                errorBundle.putString("errorInfo", ((SocketException) e).getMessage());
                // The socket response code is sent as its decimal string, so code 7 becomes "7".
                errorBundle.putString("errorCode", (responseCode + ""));
                messageAction.transferAction(3, errorBundle, mAction);
            }
        }else{
            errorBundle.putString("errorInfo", VolleyErrorHelper.getMessage(e, null));
            // Non-socket errors carry no code, so errorCode is the empty string.
            errorBundle.putString("errorCode", "");
            messageAction.transferAction(3, errorBundle, mAction);
        }

    }

    /**
     * 将请求异常以错误码-999回调给调用方，响应码为100的socket异常不回调
     * @param e
     * @param callBack
     */
    public static void doErrorResponse(Exception e, ICallBack callBack) {
        if(e instanceof SocketException) {
            int responseCode = ((SocketException) e).getResponseCode();
            if(responseCode != 100) {
                callBack.failCallBack("-999", ((SocketException) e).getMessage());
            }
        }else{
            callBack.failCallBack("-999",VolleyErrorHelper.getMessage(e, null));
        }
    }
}
