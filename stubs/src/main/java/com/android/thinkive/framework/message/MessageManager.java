// Stand-in for the app framework (which cannot be had): replaces its MessageManager, which
// answers app messages synchronously.
package com.android.thinkive.framework.message;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps a plain key-value store: message 50040 {"key","value"} saves a value, message 50041
 * {"key"} reads it back.
 */
public class MessageManager {

    private static final int MSG_SAVE = 50040;
    private static final int MSG_READ = 50041;

    private static final Map<String, String> STORE = new HashMap<String, String>();
    private static final MessageManager INSTANCE = new MessageManager();

    private MessageManager() {
    }

    public static MessageManager getInstance(Context context) {
        return INSTANCE;
    }

    /**
     * @return the reply as a JSON string, never null
     */
    public String sendMessage(AppMessage message) {
        JSONObject content = message.getContent() == null ? new JSONObject() : message.getContent();
        String key = content.optString("key");
        try {
            if (message.getMsgId() == MSG_SAVE) {
                synchronized (STORE) {
                    STORE.put(key, content.optString("value"));
                }
                return new JSONObject().put("error_no", "0").put("results", new JSONArray()).toString();
            }
            if (message.getMsgId() == MSG_READ) {
                String value;
                synchronized (STORE) {
                    value = STORE.get(key);
                }
                if (value == null) {
                    return error("no value");
                }
                JSONArray results = new JSONArray().put(new JSONObject().put("value", value));
                return new JSONObject().put("error_no", "0").put("results", results).toString();
            }
            return error("unsupported message");
        } catch (JSONException e) {
            return "{\"error_no\":\"-1\",\"error_info\":\"bad message\"}";
        }
    }

    private static String error(String info) throws JSONException {
        return new JSONObject().put("error_no", "-1").put("error_info", info).toString();
    }
}
