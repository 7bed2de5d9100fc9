/*
 * Holds the process-wide device id in a single volatile static field. OpenUDIDManager may
 * overwrite it from any thread, and readers then see either the random id or the stored one, never
 * a partly written value.
 */
package com.jalvirex.aqf.openudid;

import java.util.UUID;

/**
 * The device id the quotation services send as user id and warning token. It starts as a random
 * UUID, so it is never empty; OpenUDIDManager.sync replaces it with the id stored on the device
 * (storing this one when none is stored yet), which keeps it the same across restarts.
 */
public class OpenUDID {

	private static volatile String sUdid = UUID.randomUUID().toString();

	private OpenUDID() {
	}

	/**
	 * @return 设备唯一标识，不为空
	 */
	public static String getUdid() {
		return sUdid;
	}

	/**
	 * Called by OpenUDIDManager once the stored id is known; empty values are ignored.
	 */
	static void setUdid(String udid) {
		if (udid != null && udid.length() > 0) {
			sUdid = udid;
		}
	}
}
