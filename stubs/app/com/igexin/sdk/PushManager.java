// Stand-in for the push SDK's PushManager (the push service is not served): an acknowledgement has no push
// server to go to, so it is only checked.
package com.igexin.sdk;

import android.content.Context;

public class PushManager {
    private static final PushManager instance = new PushManager();

    public static PushManager getInstance() {
        return instance;
    }

    /** False for a message without task or message id, which the push server could not match. */
    public boolean sendFeedbackMessage(Context context, String taskid, String messageid, int actionid) {
        return taskid != null && messageid != null;
    }
}
