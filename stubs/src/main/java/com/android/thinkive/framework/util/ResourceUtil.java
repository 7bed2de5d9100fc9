// Stand-in for the app framework (which cannot be had): replaces its ResourceUtil, which
// looks resources up by name.
package com.android.thinkive.framework.util;

import android.content.Context;

public class ResourceUtil {

    /**
     * @return the resource id, or 0 when not found
     */
    public static int getResourceID(Context context, String type, String name) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
