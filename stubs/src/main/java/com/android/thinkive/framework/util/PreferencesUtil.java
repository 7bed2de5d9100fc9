// Stand-in for the app framework (which cannot be had): replaces its PreferencesUtil, the
// app-wide persistent key-value store.
package com.android.thinkive.framework.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * One SharedPreferences file shared by every Context of the app.
 */
public class PreferencesUtil {

    private static final String FILE_NAME = "framework_preferences";

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * @return the stored value, or "" when missing
     */
    public static String getString(Context context, String key) {
        return prefs(context).getString(key, "");
    }

    public static void putString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).commit();
    }

    /**
     * @return the stored value, or false when missing
     */
    public static boolean getBoolean(Context context, String key) {
        return prefs(context).getBoolean(key, false);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).commit();
    }
}
