// Stand-in for the push SDK's pass-through message (the push service is not served), read from the push intent.
package com.igexin.sdk.message;

import android.content.Intent;

public class GTTransmitMessage {
    private final Intent intent;
    private final String pkgName;

    public GTTransmitMessage(Intent intent, String pkgName) {
        this.intent = intent;
        this.pkgName = pkgName;
    }

    public String getAppid() {
        return intent.getStringExtra("appid");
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

    public String getPkgName() {
        return pkgName;
    }

    public String getClientId() {
        return intent.getStringExtra("clientid");
    }
}
