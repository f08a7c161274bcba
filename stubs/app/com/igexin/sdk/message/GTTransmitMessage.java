// Stand-in for the push SDK's pass-through message (the push service is not served), read from the push intent.
package com.igexin.sdk.message;

import android.content.Intent;

public class GTTransmitMessage {
    private final Intent intent;

    public GTTransmitMessage(Intent intent) {
        this.intent = intent;
    }

    public String getTaskId() {
        return intent.getStringExtra("taskid");
    }

    public String getMessageId() {
        return intent.getStringExtra("messageid");
    }

    public byte[] getPayload() {
        return intent.getByteArrayExtra("payload");
    }
}
