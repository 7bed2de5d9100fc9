// Stand-in for the app framework (which cannot be had): replaces its MessageAction, which
// hands a task's result to a ResponseAction on the main looper.
package com.android.thinkive.framework.compatible;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

/**
 * Delivers a result to a {@link ResponseAction} on the main looper. Lives in this package
 * because the hooks of ResponseAction are protected.
 */
public class MessageAction {

    /**
     * Code 1 calls {@code onOK}, code 3 calls {@code onServerError}; other codes are ignored.
     */
    public void transferAction(final int code, final Bundle bundle, final ResponseAction action) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            dispatch(code, bundle, action);
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                dispatch(code, bundle, action);
            }
        });
    }

    private static void dispatch(int code, Bundle bundle, ResponseAction action) {
        if (code == 1) {
            action.onOK(null, bundle);
        } else if (code == 3) {
            action.onServerError(null, bundle);
        }
    }
}
