/*
 * Ties OpenUDID to SharedPreferences through one static synchronized method. After that method
 * returns, getUdid gives the stored id for the rest of the process.
 */
package com.jalvirex.aqf.openudid;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * Loads the device id from the app's SharedPreferences into OpenUDID. When none is stored yet it
 * stores OpenUDID's current id, so ids used before the first sync stay valid.
 * Does disk I/O, so ConfigUtil runs it on a worker thread.
 */
public class OpenUDIDManager {

	private static final String PREFS_NAME = "openudid_prefs";
	private static final String PREF_KEY = "openudid";

	private OpenUDIDManager() {
	}

	/**
	 * 同步设备唯一标识
	 * @param context
	 */
	public static synchronized void sync(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		String udid = prefs.getString(PREF_KEY, null);
		if (TextUtils.isEmpty(udid)) {
			udid = OpenUDID.getUdid();
			// commit writes synchronously, so the id is on disk before OpenUDID takes it. A stored
			// value that is empty is replaced, not used.
			prefs.edit().putString(PREF_KEY, udid).commit();
		}
		OpenUDID.setUdid(udid);
	}
}
