// Stand-in for the push SDK's GTIntentService (the push service is not served): a push arrives as an intent to
// the service (extras "payload", "taskid", "messageid"), which hands it to onReceiveMessageData on the main thread.
package com.igexin.sdk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTTransmitMessage;

public abstract class GTIntentService extends Service {
    public abstract void onReceiveServicePid(Context context, int pid);

    public abstract void onReceiveClientId(Context context, String clientid);

    public abstract void onReceiveMessageData(Context context, GTTransmitMessage msg);

    public abstract void onReceiveOnlineState(Context context, boolean online);

    public abstract void onReceiveCommandResult(Context context, GTCmdMessage msg);

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Only onReceiveMessageData is ever called here; the real SDK also calls the client id,
        // online state and command callbacks.
        if (intent != null) {
            onReceiveMessageData(this, new GTTransmitMessage(intent));
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
