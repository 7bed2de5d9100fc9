// Stand-in for the app framework (which cannot be had): replaces its ResponseAction, the
// result hooks a task reports to.
package com.android.thinkive.framework.compatible;

import android.content.Context;
import android.os.Bundle;

/**
 * Result hooks, called on the main looper by {@link MessageAction}.
 */
public abstract class ResponseAction {

    protected abstract void onOK(Context context, Bundle bundle);

    protected abstract void onServerError(Context context, Bundle bundle);

    protected abstract void onNetError(Context context, Bundle bundle);

    protected abstract void onInternalError(Context context, Bundle bundle);
}
