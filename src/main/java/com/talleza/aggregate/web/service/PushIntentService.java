/*
 * Handles messages from the GTIntentService push SDK: each payload is read as JSON into
 * PushDataVo, may trigger a Bluetooth receipt print, raises a notification and may be spoken
 * aloud. Printing happens only when the stored login info has autoPrintTicket equal to 0, and it
 * runs later on the main thread; speech happens only when the broadcast field is "0". The
 * AudioManager is fetched on the first message and reused, and speakBroadcast depends on that. The
 * client id reported by the SDK is saved on the application object.
 */
package com.talleza.aggregate.web.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.talleza.aggregate.web.R;
import com.talleza.aggregate.web.activity.AggregateWebActivity;
import com.talleza.aggregate.web.application.AggregateWebApplication;
import com.talleza.aggregate.web.printer.BluetoothPrinter;
import com.talleza.aggregate.web.service.data.PushDataVo;
import com.talleza.aggregate.web.service.data.UserInfoVo;
import com.talleza.aggregate.web.util.VoiceUtil;
import com.talleza.aggregate.web.util.shared.MSharedPreferences;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SynthesizerListener;
import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTTransmitMessage;
import com.brateria.android.toolkit.logging.LogUtil;

/**
 * desc: 实现个推透传消息的接口
 */

public class PushIntentService extends GTIntentService implements SynthesizerListener {

    /**
     * Set together with audioManager on the first message, from the music stream's maximum volume.
     */
    private int maxVolume;
    /**
     * Null until the first onReceiveMessageData call; speakBroadcast dereferences it, so it must
     * run only after that initialisation.
     */
    private AudioManager audioManager = null;

    public PushIntentService() {

    }

    @Override
    public void onReceiveServicePid(Context context, int pid) {
        LogUtil.info("onReceiveServicePid -> " + pid);
    }

    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
        LogUtil.info("onReceiveMessageData -> " + msg);
        // This setup runs once per service instance; later messages reuse the same AudioManager.
        if (audioManager == null) {
            audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        }
        String appid = msg.getAppid();
        String taskid = msg.getTaskId();
        String messageid = msg.getMessageId();
        byte[] payload = msg.getPayload();
        String pkg = msg.getPkgName();
        String cid = msg.getClientId();

        if (payload != null) {
            // Decoded with the platform default charset, which is UTF-8 on Android.
            String data = new String(payload);
            LogUtil.info("receiver payload = " + data);
            // Gson returns null for an empty payload, which skips printing, the notification and
            // speech.
            final PushDataVo pushData = new Gson().fromJson(data, PushDataVo.class);
            if (pushData != null) {
                // Login info is read and parsed again on every push; an empty value skips
                // printing, but the notification below is still shown.
                if (!TextUtils.isEmpty(MSharedPreferences.getLoginUserInfo()) && new Gson().fromJson(MSharedPreferences.getLoginUserInfo(), UserInfoVo.class).getAutoPrintTicket() == 0) {//商户开启自动打印小票、则自动打印
                    try {
                        Handler handler = new Handler(getMainLooper());
                        // The try only covers posting the Runnable; run() executes later on the
                        // main thread, so exceptions thrown inside it are not caught here.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (pushData.getOrderDetail() != null) {
                                    LogUtil.info("--------------------------------------------wait" + pushData.getOrderDetail());
                                    BluetoothPrinter bluetoothPrinter = new BluetoothPrinter();
                                    bluetoothPrinter.setPrintData(pushData.getOrderDetail());
                                    // Only code 0 goes on to acquirePrinter; codes 1 to 4 are just
                                    // logged, and any other value does nothing.
                                    int code = bluetoothPrinter.initPrinter();
                                    if (code==0) {//蓝牙连接的一些状态
                                        bluetoothPrinter.acquirePrinter();
                                    }else if (code==1){
                                        LogUtil.info("蓝牙设备不可用");
                                    } else if (code==2){
                                        LogUtil.info("未检测到蓝牙设备，请打开蓝牙");
                                    } else if (code==3){
                                        LogUtil.info("暂无设备可以打印");
                                    }else if (code==4){
                                        LogUtil.info("蓝牙连接失败");
                                    }
                                    LogUtil.info("--------------------------------------------end");
                                }
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                NotificationManager mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                Notification.Builder builder = new Notification.Builder(this);
                builder.setSmallIcon(R.mipmap.ic_launcher);
                builder.setTicker(pushData.getTitle());
                builder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher));
                builder.setContentTitle(pushData.getTitle());
                builder.setContentText(pushData.getBody());
                builder.setAutoCancel(true);
                Intent notificationIntent = new Intent(this, AggregateWebActivity.class);
                // The redirect URL travels under the extra key redirectURL.
                notificationIntent.putExtra("redirectURL", pushData.getRedirectURL());
                notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The request code is derived from the redirect URL hash, so pushes with the same
                // URL share one PendingIntent slot, which stays usable for each of them.
                PendingIntent intent = PendingIntent.getActivity(this, String.valueOf(pushData.getRedirectURL()).hashCode(), notificationIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT);
                builder.setContentIntent(intent);
                // build() is called twice: the id comes from one Notification's identity hash and
                // the other is shown, so successive pushes usually get different ids and stack
                // instead of replacing each other.
                mNotificationManager.notify(builder.build().hashCode(), builder.build());
                // Only the exact string "0" triggers speech; null or any other value stays silent,
                // and the spoken text is the broadcast content after a fixed prefix.
                if ("0".equals(pushData.getBroadcast())) {
                    speakBroadcast("示例收银" + pushData.getBroadcastContent());
                }
            }
        }
    }

    @Override
    public void onReceiveClientId(Context context, String clientid) {
        LogUtil.info("onReceiveClientId -> clientid = " + clientid);
        // Overwrites the application's deviceSerial each time the SDK reports a client id.
        AggregateWebApplication.getInstance().deviceSerial = clientid;
    }

    @Override
    public void onReceiveOnlineState(Context context, boolean online) {

    }

    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage) {

    }

    private void speakBroadcast(String text) {
        // Speech is skipped only in silent mode; vibrate and normal modes still speak.
        if (audioManager.getRingerMode() != AudioManager.RINGER_MODE_SILENT) {
            VoiceUtil.getInstance().addSounds(text, audioManager);
        }
    }

    @Override
    public void onSpeakBegin() {

    }

    @Override
    public void onBufferProgress(int i, int i1, int i2, String s) {

    }

    @Override
    public void onSpeakPaused() {

    }

    @Override
    public void onSpeakResumed() {

    }

    /**
     * The SynthesizerListener callbacks either only log progress and completion or do nothing, and
     * none of them changes any state.
     */
    @Override
    public void onSpeakProgress(int percent, int i1, int i2) {
        LogUtil.info("onSpeakProgress -> percent is : " + percent);
    }

    @Override
    public void onCompleted(SpeechError speechError) {
        LogUtil.info("onCompleted -> ");
    }

    @Override
    public void onEvent(int i, int i1, int i2, Bundle bundle) {

    }
}
