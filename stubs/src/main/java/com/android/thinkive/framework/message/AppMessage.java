// Stand-in for the app framework (which cannot be had): replaces its AppMessage, a message
// sent through MessageManager.
package com.android.thinkive.framework.message;

import org.json.JSONObject;

/**
 * A message id with its JSON content.
 */
public class AppMessage {

    private final int mMsgId;
    private final JSONObject mContent;

    public AppMessage(int msgId, JSONObject content) {
        mMsgId = msgId;
        mContent = content;
    }

    int getMsgId() {
        return mMsgId;
    }

    JSONObject getContent() {
        return mContent;
    }
}
