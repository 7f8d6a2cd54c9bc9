// Stand-in for the Getui push SDK's intent service: the Service a push is handed to. Each start
// intent is handled on the main thread in onStartCommand, then the service stops itself:
// - a byte[] extra "payload" is a pass-through message: a GTTransmitMessage is made from it and
//   the optional String extras "appid", "taskid", "messageid", "clientid" (the package name is
//   this app's) and given to onReceiveMessageData;
// - otherwise a String extra "clientid" is the client id the SDK registered, given to
//   onReceiveClientId;
// - anything else is ignored.
package com.igexin.sdk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTTransmitMessage;

public abstract class GTIntentService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            byte[] payload = intent.getByteArrayExtra("payload");
            String clientId = intent.getStringExtra("clientid");
            if (payload != null) {
                GTTransmitMessage message = new GTTransmitMessage(
                        intent.getStringExtra("appid"),
                        intent.getStringExtra("taskid"),
                        intent.getStringExtra("messageid"),
                        payload,
                        getPackageName(),
                        clientId);
                onReceiveMessageData(this, message);
            } else if (clientId != null) {
                onReceiveClientId(this, clientId);
            }
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    public abstract void onReceiveServicePid(Context context, int pid);

    public abstract void onReceiveMessageData(Context context, GTTransmitMessage msg);

    public abstract void onReceiveClientId(Context context, String clientid);

    public abstract void onReceiveOnlineState(Context context, boolean online);

    public abstract void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage);
}
