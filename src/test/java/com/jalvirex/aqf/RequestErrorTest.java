/*
 * Checks how RequestUtil.doErrorResponse turns a request exception into a reply. One overload
 * passes an errorCode/errorInfo bundle to a ResponseAction's onServerError; the other reports a
 * code and message to a callback. Socket code 100 is dropped by both. Other socket errors keep
 * their message, and network exceptions take their text from VolleyErrorHelper.
 */
package com.jalvirex.aqf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.os.Bundle;

import com.android.thinkive.framework.compatible.MessageAction;
import com.android.thinkive.framework.compatible.ResponseAction;
import com.android.thinkive.framework.network.http.VolleyErrorHelper;
import com.android.thinkive.framework.network.socket.SocketException;
import com.jalvirex.aqf.utils.RequestUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.ConnectException;

/** J56 request errors turned into callbacks. */
@RunWith(RobolectricTestRunner.class)
public class RequestErrorTest {

    /** Keeps the bundle that reached onServerError. */
    private static class ServerErrorAction extends ResponseAction {
        /**
         * Holds the bundle from the last onServerError call; it stays null while none has arrived.
         * The other hooks ignore their calls.
         */
        Bundle error;

        @Override
        protected void onOK(Context context, Bundle bundle) {
        }

        @Override
        protected void onServerError(Context context, Bundle bundle) {
            error = bundle;
        }

        @Override
        protected void onNetError(Context context, Bundle bundle) {
        }

        @Override
        protected void onInternalError(Context context, Bundle bundle) {
        }
    }

    @Test
    public void errorsReachTheCallerExceptSocketCode100() throws Exception {
        Exception refused = new ConnectException("refused");
        ServerErrorAction action = new ServerErrorAction();
        // Socket code 100 is treated as no error, so onServerError is never called.
        RequestUtil.doErrorResponse(new MessageAction(), new SocketException(100, "ok"), action);
        assertNull(action.error);
        // A socket error passes its own code and message through unchanged.
        RequestUtil.doErrorResponse(new MessageAction(), new SocketException(-1, "功能号不存在"), action);
        assertEquals("-1", action.error.getString("errorCode"));
        assertEquals("功能号不存在", action.error.getString("errorInfo"));
        // A non-socket exception has no code, so errorCode is "". errorInfo is the text
        // VolleyErrorHelper derives from the exception.
        RequestUtil.doErrorResponse(new MessageAction(), refused, action);
        assertEquals("", action.error.getString("errorCode"));
        assertEquals(VolleyErrorHelper.getMessage(refused, null), action.error.getString("errorInfo"));

        Await.Result callBack = new Await.Result();
        // The callback overload also drops code 100, which is why only two calls are counted at
        // the end.
        RequestUtil.doErrorResponse(new SocketException(100, "ok"), callBack);
        assertEquals(0, callBack.calls);
        RequestUtil.doErrorResponse(new SocketException(-1, "功能号不存在"), callBack);
        // Unlike the bundle overload, the callback always gets "-999", whatever the socket code
        // was; only the message is kept.
        assertEquals("-999", callBack.code);
        assertEquals("功能号不存在", callBack.message);
        RequestUtil.doErrorResponse(refused, callBack);
        assertEquals("-999", callBack.code);
        assertEquals(VolleyErrorHelper.getMessage(refused, null), callBack.message);
        assertEquals(2, callBack.calls);
    }
}
