/*
 * Robolectric tests that start PushIntentService with push extras and check three results: the
 * notification it posts and the activity its tap opens, the receipt bytes written to a paired
 * Bluetooth printer socket, and the text given to the TextToSpeech engine that VoiceUtil holds.
 * setUp clears the VoiceUtil singleton, disconnects Bluetooth and resets the print stream, so no
 * engine or printer state carries over between tests. Work posted to the main looper runs in
 * idle() before the assertions. The engine only counts as ready once engineReady() fires its
 * onInit listener.
 */
package com.talleza.aggregate.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.speech.tts.TextToSpeech;

import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.talleza.aggregate.web.activity.AggregateWebActivity;
import com.talleza.aggregate.web.bridge.WebBridge;
import com.talleza.aggregate.web.service.PushIntentService;
import com.talleza.aggregate.web.util.VoiceUtil;
import com.talleza.aggregate.web.util.printer.BluetoothUtil;
import com.talleza.aggregate.web.util.printer.PrintUtils;
import com.talleza.aggregate.web.util.shared.MSharedPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.util.ReflectionHelpers;

import java.nio.charset.StandardCharsets;
import java.util.List;

/** Push messages and spoken announcements. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    // title 收款通知, broadcastContent 12.50元 (JSON escapes keep the payload bytes ASCII)
    static final String PAYMENT = "{\"title\":\"\\u6536\\u6b3e\\u901a\\u77e5\",\"body\":\"WeChat 12.50\","
            + "\"redirectURL\":\"https://pay.example/order?id=42\",\"broadcast\":\"0\",\"broadcastContent\":\"12.50\\u5143\","
            + "\"orderDetail\":{\"sellerName\":\"Sample Store\",\"amount\":\"12.50\"}}";

    Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Clearing the static instance keeps a TextToSpeech from an earlier test from being
        // reused, so engineReady() finds the engine this test made.
        ReflectionHelpers.setStaticField(VoiceUtil.class, "instance", null);
        BluetoothUtil.disconnectBlueTooth(app);
        PrintUtils.resetOutputStream();
    }

    static void push(Intent extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PushIntentService.class).putExtras(extras);
        // create() then startCommand(0, 1) runs onCreate and onStartCommand on this thread with no
        // flags and start id 1.
        Robolectric.buildService(PushIntentService.class, intent).create().startCommand(0, 1);
    }

    static void push(String payload) {
        // The service gets the JSON as a byte array extra named payload, not as a string.
        push(new Intent().putExtra("payload", payload.getBytes(StandardCharsets.UTF_8)));
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The engine VoiceUtil made reports it is ready (Robolectric's engine never calls onInit itself). */
    static TextToSpeech engineReady() {
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        return tts;
    }

    @Test
    public void pushNotifiesSpeaksAndPrintsReceipt() throws Exception {
        // With autoPrintTicket 0 stored, a push prints a receipt; the quiet test stores 1 and
        // expects no bytes at all.
        MSharedPreferences.saveLoginUserInfo("{\"autoPrintTicket\":0}");
        BluetoothSocket socket = PrintingTest.pair("BlueTooth Printer");
        PrintingTest.Sink sent = new PrintingTest.Sink(socket);

        push(PAYMENT);
        idle();

        List<Notification> posted = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications();
        assertEquals(1, posted.size());
        Notification n = posted.get(0);
        assertEquals("收款通知", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("WeChat 12.50", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // Sending the content intent stands in for tapping the notification; it must open
        // AggregateWebActivity with the payload's redirectURL as an extra.
        n.contentIntent.send();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(AggregateWebActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("https://pay.example/order?id=42", opened.getStringExtra("redirectURL"));

        byte[] out = sent.all();
        // The receipt starts with the printer reset command, then the seller name and amount from
        // orderDetail, then the footer line.
        PrintingTest.inOrder(out, PrintUtils.RESET, "Sample Store\n", "12.50\n", "示例公司提供技术支持\n");

        // The announcement is recorded only after engineReady(), so speech the push queued before
        // onInit comes out then; the expected text ends with the payload's broadcastContent.
        assertEquals("示例收银12.50元", shadowOf(engineReady()).getLastSpokenText());
    }

    @Test
    public void silentRingerNoBroadcastAndNoAutoPrintStayQuiet() throws Exception {
        MSharedPreferences.saveLoginUserInfo("{\"autoPrintTicket\":1}");
        PrintingTest.Sink sent = new PrintingTest.Sink(PrintingTest.pair("BlueTooth Printer"));
        // The engine exists and is initialised before any push, so an empty spoken list means the
        // pushes chose silence rather than waiting on onInit.
        VoiceUtil.getInstance();
        TextToSpeech tts = engineReady();
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);

        // The ringer goes back to normal before idle(), so the first two pushes stay silent only
        // if the ringer mode is read while each one is started.
        audio.setRingerMode(AudioManager.RINGER_MODE_SILENT);
        push(PAYMENT);
        // The key is removed together with its trailing comma so the JSON stays valid.
        push(PAYMENT.replace("\"redirectURL\":\"https://pay.example/order?id=42\",", ""));
        audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        // Under a normal ringer, broadcast "1" still expects no speech, while the first test
        // speaks for "0".
        push(PAYMENT.replace("\"broadcast\":\"0\"", "\"broadcast\":\"1\""));
        idle();

        // Every push posts a notification, even one that is neither spoken nor printed.
        assertEquals(3, shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).size());
        assertEquals(0, shadowOf(tts).getSpokenTextList().size());
        assertEquals("printed without autoPrintTicket 0", 0, sent.bytes.size());
    }

    @Test
    public void clientIdBecomesChannelIdOfClientInfo() {
        AggregateWebActivity activity = Robolectric.buildActivity(AggregateWebActivity.class).setup().get();

        // This push has a clientid extra and no payload; the id must show up as channelId in the
        // JSON that getClientInfo returns.
        push(new Intent().putExtra("clientid", "cid-7f3a"));

        String info = new WebBridge(activity).getClientInfo();
        assertEquals(new JsonPrimitive("cid-7f3a"), JsonParser.parseString(info).getAsJsonObject().get("channelId"));
    }

    @Test
    public void openingFromPushStopsSpeechAndDropsQueue() {
        ActivityController<AggregateWebActivity> controller = Robolectric.buildActivity(AggregateWebActivity.class).setup();
        Intent tap = new Intent(app, AggregateWebActivity.class).putExtra("redirectURL", "https://pay.example/order?id=42");

        // a fresh engine: the announcement waits for onInit, then the merchant opens the app
        ReflectionHelpers.setStaticField(VoiceUtil.class, "instance", null);
        // No idle() or onInit comes between this push and the tap, so the announcement is still
        // queued when the activity gets the redirect intent.
        push(PAYMENT);
        controller.newIntent(tap);
        TextToSpeech tts = engineReady();
        assertEquals("queued text spoken", 0, shadowOf(tts).getSpokenTextList().size());

        // With the engine initialised, the push speaks during startCommand, before any idle().
        push(PAYMENT);
        assertEquals("示例收银12.50元", shadowOf(tts).getLastSpokenText());
        controller.newIntent(tap);
        // isStopped() reports that stop() was called on the engine, here by the second tap.
        assertTrue("still speaking", shadowOf(tts).isStopped());
    }
}
