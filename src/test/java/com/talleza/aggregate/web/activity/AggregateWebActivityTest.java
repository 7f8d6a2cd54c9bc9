/*
 * Tests the main web screen built through a full Robolectric lifecycle: the home page load and its
 * headers, the titled sub-page and its back button, push redirects, the double-back exit, the file
 * chooser, the reminder dialogs after login and on resume, and the one-pixel activity on screen
 * off. setUp builds a fresh activity for each test and fetches the JavaScript bridge it registered
 * as "wvObject". Tests then call that bridge directly, as page script would. Preferences and
 * system services are reached through the Robolectric application.
 */
package com.talleza.aggregate.web.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.ValueCallback;

import com.talleza.aggregate.web.R;
import com.talleza.aggregate.web.bridge.WebBridge;
import com.talleza.aggregate.web.util.Online.SinglePixelActivity;
import com.talleza.aggregate.web.util.printer.UIRingConfirmDialog;
import com.talleza.aggregate.web.util.shared.MSharedPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AggregateWebActivityTest {
    /**
     * This is the URL the activity loads at start and loads again when the sub-page closes.
     */
    private static final String HOME = "https://pay.example/";
    private final Application app = RuntimeEnvironment.getApplication();
    private final AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
    private ActivityController<AggregateWebActivity> controller;
    private AggregateWebActivity web;
    private WebBridge bridge;

    @Before
    public void setUp() {
        controller = Robolectric.buildActivity(AggregateWebActivity.class).setup();
        web = controller.get();
        // If the activity registered nothing under this name, this is null and later bridge calls
        // throw.
        bridge = (WebBridge) shadowOf(web.mainWebView).getJavascriptInterface("wvObject");
    }

    /**
     * Runs posted main-looper work so that the effects of calls such as the bridge methods can be
     * checked right after them.
     */
    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The negative button's text tells the reminders apart: "去开启" comes from the notification
     * check, "去设置" from a silent ringer and "增大音量" from low volume. Null means no dialog is held
     * or it is hidden.
     */
    private String shownRingDialog() {
        UIRingConfirmDialog d = web.ringConfirmDialog;
        return d != null && d.isShowing() ? d.getNegativeButton().getText().toString() : null;
    }

    @Test
    public void homePageLoadedWithRequestHeaders() {
        ShadowWebView page = shadowOf(web.mainWebView);
        assertEquals(HOME, page.getLastLoadedUrl());
        Map<String, String> h = page.getLastAdditionalHttpHeaders();
        DisplayMetrics m = app.getResources().getDisplayMetrics();
        assertEquals("android", h.get("osName"));
        assertEquals("1.0.0", h.get("clientVersion"));
        assertEquals("1", h.get("versionState"));
        assertEquals("" + m.widthPixels, h.get("screenwidth"));
        assertEquals("" + m.heightPixels, h.get("screenheight"));
        assertNotNull(bridge);
        // pages from files, such as the offline page, do not reach other origins
        assertFalse(web.mainWebView.getSettings().getAllowUniversalAccessFromFileURLs());
        assertFalse(web.subWebView.getSettings().getAllowUniversalAccessFromFileURLs());
    }

    @Test
    public void titledSubPageAndBackAtItsFirstPageReturnsToMain() {
        View bar = web.findViewById(R.id.barLL), main = web.findViewById(R.id.web_Rl);
        ShadowWebView sub = shadowOf(web.subWebView);
        // Opening a titled page loads it in the second WebView, shows the title bar with that
        // title and hides the main page area.
        bridge.goThirdWebview("优惠券", "https://pay.example/coupon");
        idle();
        assertEquals("https://pay.example/coupon", sub.getLastLoadedUrl());
        assertEquals("优惠券", ((android.widget.TextView) web.findViewById(R.id.titleTv)).getText().toString());
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals(View.GONE, main.getVisibility());

        // With two history entries, the first back press goes back inside the sub-page. The second
        // press, made at its first page, closes the sub-page and reloads the home URL in the main
        // view.
        sub.pushEntryToHistory("https://pay.example/coupon");
        sub.pushEntryToHistory("https://pay.example/coupon/1");
        View back = web.findViewById(R.id.btn_back_control);
        back.performClick();
        assertEquals(1, sub.getGoBackInvocations());
        assertEquals(View.VISIBLE, bar.getVisibility());
        back.performClick();
        assertEquals(View.GONE, bar.getVisibility());
        assertEquals(View.VISIBLE, main.getVisibility());
        assertEquals(HOME, shadowOf(web.mainWebView).getLastLoadedUrl());
    }

    @Test
    public void pushOnHomeOriginIsLoadedWithSearchFlagOthersIgnored() {
        // A redirect on the home origin is loaded with "&flag=search" appended. Each listed URL
        // differs in host, scheme, user info or host suffix, or is null, and none of them may
        // change the last loaded URL.
        controller.newIntent(new Intent().putExtra("redirectURL", "https://pay.example/order?id=7"));
        assertEquals("https://pay.example/order?id=7&flag=search", shadowOf(web.mainWebView).getLastLoadedUrl());
        assertNotNull(shadowOf(web.mainWebView).getLastAdditionalHttpHeaders());
        for (String url : new String[]{"https://evil.example/?id=8", "http://pay.example/?id=8",
                "https://u@pay.example/?id=8", "https://pay.example.evil.example/?id=8", null}) {
            controller.newIntent(new Intent().putExtra("redirectURL", url));
            assertEquals("https://pay.example/order?id=7&flag=search", shadowOf(web.mainWebView).getLastLoadedUrl());
        }
    }

    @Test
    public void backTwiceWithin2sFinishesButNotWhenSlower() throws InterruptedException {
        // The first press only shows the exit toast. After more than 2 seconds a press counts as a
        // first press again, and a second press within 2 seconds finishes the activity.
        web.onBackPressed();
        assertFalse(web.isFinishing());
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        Thread.sleep(2100); // the app reads the wall clock, which Robolectric does not fake
        web.onBackPressed();
        assertFalse(web.isFinishing());
        web.onBackPressed();
        assertTrue(web.isFinishing());
    }

    @Test
    public void chosenFileReachesPageCallbackAndCancelGivesNull() {
        // This holds the last value the callback received. Because the OK round runs first, the
        // null seen after cancel proves the callback was called again rather than skipped.
        final Object[] got = {"none"};
        ValueCallback<Uri[]> callback = new ValueCallback<Uri[]>() {
            public void onReceiveValue(Uri[] value) {
                got[0] = value;
            }
        };
        Uri file = Uri.parse("content://media/external/images/1");
        int[] results = {Activity.RESULT_OK, Activity.RESULT_CANCELED};
        for (int result : results) {
            // Each round must start a chooser for a result, and the result is then fed back to the
            // activity as if the user had returned from it.
            assertTrue(shadowOf(web.mainWebView).getWebChromeClient().onShowFileChooser(web.mainWebView, callback, null));
            ShadowActivity.IntentForResult asked = shadowOf(web).getNextStartedActivityForResult();
            assertEquals(Intent.ACTION_CHOOSER, asked.intent.getAction());
            // The same data Uri is sent in both rounds, so only the result code decides whether
            // the page receives it.
            shadowOf(web).receiveResult(asked.intent, result, new Intent().setData(file));
            if (result == Activity.RESULT_OK) {
                assertArrayEquals(new Uri[]{file}, (Uri[]) got[0]);
            } else {
                assertNull(got[0]);
            }
        }
    }

    @Test
    public void saveLoginStoresUserOnceAndAsksForNotifications() {
        // With notifications turned off, saving the login raises the notification reminder.
        shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
        bridge.saveLogin("{\"autoPrintTicket\":0}");
        idle();
        assertEquals("{\"autoPrintTicket\":0}", MSharedPreferences.getLoginUserInfo());
        UIRingConfirmDialog first = web.ringConfirmDialog;
        assertEquals("去开启", shownRingDialog());
        first.dismiss();
        // A second login keeps the same dialog object and does not show it again.
        bridge.saveLogin("{\"autoPrintTicket\":1}");
        idle();
        assertSame(first, web.ringConfirmDialog);
        assertFalse(first.isShowing());
    }

    @Test
    public void silentRingerThenLowVolumeAskOnResume() {
        // A login user is stored first; each pause and resume then rechecks the ringer mode and,
        // once that is normal, the music volume.
        MSharedPreferences.saveLoginUserInfo("u");
        audio.setRingerMode(AudioManager.RINGER_MODE_SILENT);
        // A music volume of 1 is treated as low here.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 1, 0);
        controller.pause().resume();
        assertEquals("去设置", shownRingDialog());
        audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        controller.pause().resume();
        assertEquals("增大音量", shownRingDialog());
        // Ticking the tips toggle and confirming stops this reminder from coming back on later
        // resumes.
        web.ringConfirmDialog.findViewById(R.id.ui_dialog_tips_tv).performClick();
        web.ringConfirmDialog.getPositiveButton().performClick();
        controller.pause().resume();
        assertNull(shownRingDialog());
    }

    @Test
    public void dialogClosedWithToggleOnIsNotShownAgain() {
        shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
        audio.setRingerMode(AudioManager.RINGER_MODE_SILENT);
        bridge.saveLogin("u");
        idle();
        assertEquals("去开启", shownRingDialog());
        // With the toggle ticked, confirming the notification dialog moves straight on to the
        // ringer dialog in the same run.
        web.ringConfirmDialog.findViewById(R.id.ui_dialog_tips_tv).performClick();
        web.ringConfirmDialog.getPositiveButton().performClick();
        assertEquals("去设置", shownRingDialog());
        // Confirming without the toggle sets the field to null, yet the next resume shows the
        // ringer dialog again.
        web.ringConfirmDialog.getPositiveButton().performClick();
        assertNull(web.ringConfirmDialog);
        controller.pause().resume();
        assertEquals("去设置", shownRingDialog());
        // Once the ringer dialog is closed with the toggle ticked, it stops appearing and the
        // field stays null after resume.
        web.ringConfirmDialog.findViewById(R.id.ui_dialog_tips_tv).performClick();
        web.ringConfirmDialog.getPositiveButton().performClick();
        controller.pause().resume();
        assertNull(web.ringConfirmDialog);
    }

    @Test
    public void screenOffStartsOnePixelActivityScreenOnFinishesIt() {
        // The broadcast is sent through the application, and the started activity is read from the
        // application, not from the web activity.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(SinglePixelActivity.class.getName(), started.getComponent().getClassName());
        SinglePixelActivity pixel = Robolectric.buildActivity(SinglePixelActivity.class, started).setup().get();
        // The activity's window measures 1 pixel by 1 pixel.
        assertEquals(1, pixel.getWindow().getAttributes().width);
        assertEquals(1, pixel.getWindow().getAttributes().height);
        assertFalse(pixel.isFinishing());
        // Screen-on must finish this same instance, so it is built and resumed before the
        // broadcast is sent.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        idle();
        assertTrue(pixel.isFinishing());
    }
}
