/*
 * Exercises the JavaScript bridge that the web screen registers as "wvObject", calling its methods
 * directly as page script would. It covers the client-info JSON, opening a browser, the settings
 * screens, closing the app, the network check, and storing and reading values by tag. The started
 * helper runs pending main-looper work before reading the next activity the screen started. Since
 * each read consumes that start, every call sees only starts made after the previous one.
 */
package com.talleza.aggregate.web.bridge;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.util.DisplayMetrics;

import com.talleza.aggregate.web.activity.AggregateWebActivity;
import com.talleza.aggregate.web.service.PushIntentService;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import com.landicorp.android.eptapi.utils.SystemInfomation;
import com.talleza.aggregate.web.application.AggregateWebApplication;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WebBridgeTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private AggregateWebActivity web;
    private WebBridge bridge;

    @Before
    public void setUp() {
        web = Robolectric.buildActivity(AggregateWebActivity.class).setup().get();
        bridge = (WebBridge) shadowOf(web.mainWebView).getJavascriptInterface("wvObject");
    }

    private Intent started() {
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(web).getNextStartedActivity();
    }

    @Test
    public void clientInfoCarriesVersionDevicePushIdScreenAndSignature() throws Exception {
        // Each source of the client info is set up first: the Android ID, a client id delivered to
        // the push service and a package signature.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "dev-42");
        // The "clientid" extra given to the push service comes back from the bridge as
        // "channelId".
        Robolectric.buildService(PushIntentService.class, new Intent().putExtra("clientid", "cid-7"))
                .create().startCommand(0, 1);
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[]{new Signature(new byte[]{1, 2})};
        JSONObject info = new JSONObject(bridge.getClientInfo());
        DisplayMetrics m = app.getResources().getDisplayMetrics();
        assertEquals("1.0.0", info.getString("version"));
        assertEquals("1", info.getString("state"));
        assertEquals("dev-42", info.getString("deviceNo"));
        assertEquals("cid-7", info.getString("channelId"));
        assertEquals("" + m.widthPixels, info.getString("screenwidth"));
        assertEquals("" + m.heightPixels, info.getString("screenheight"));
        assertEquals("0CB988D042A7F28DD5FE2B55B3F5AC7A", info.getString("md5Sign"));
        // terminalId stays null until loginDevice runs; after that it equals the device serial
        // number.
        assertTrue(info.isNull("terminalId"));
        AggregateWebApplication.getInstance().loginDevice();
        assertEquals(SystemInfomation.getDeviceInfo().getSerialNo(),
                new JSONObject(bridge.getClientInfo()).getString("terminalId"));
    }

    @Test
    public void openBrowserCloseAppMapSettingAndBluetoothSettings() {
        bridge.openBrowser("https://www.example.com/", false);
        Intent view = started();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://www.example.com/", view.getDataString());

        bridge.goBlueSet();
        assertEquals("android.settings.BLUETOOTH_SETTINGS", started().getAction());

        Intent settings = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS",
                Uri.fromParts("package", app.getPackageName(), null));
        // With nothing resolving the app-details intent, the call starts nothing; once a resolver
        // is registered for that intent, the same call starts it.
        bridge.callMapSetting();
        assertNull(started());
        ResolveInfo ri = new ResolveInfo();
        ri.activityInfo = new ActivityInfo();
        ri.activityInfo.packageName = "com.android.settings";
        ri.activityInfo.name = "com.android.settings.AppDetails";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(settings, ri);
        bridge.callMapSetting();
        Intent details = started();
        assertEquals(settings.getAction(), details.getAction());
        assertEquals(settings.getData(), details.getData());

        assertFalse(web.isFinishing());
        bridge.closeApp();
        assertTrue(web.isFinishing());
    }

    @Test
    public void openBrowserFinishesOnlyWhenAskedAndABrowserOpened() {
        // With activity checking on and no browser registered, the view intent cannot start, so
        // the screen shows a toast and stays open; it finishes only after a start succeeds.
        shadowOf(app).checkActivities(true);
        bridge.openBrowser("https://www.example.com/", true);
        assertNull(started());
        assertEquals("请先安装浏览器应用", ShadowToast.getTextOfLatestToast());
        assertFalse(web.isFinishing());
        shadowOf(app).checkActivities(false);
        bridge.openBrowser("https://www.example.com/", true);
        assertNotNull(started());
        assertTrue(web.isFinishing());
    }

    @Test
    public void netInfoFollowsTheConnection() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Robolectric's default active network counts as connected, while a network that is still
        // connecting, or no network, gives false.
        assertTrue(bridge.getNetInfo());
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTING,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTING));
        assertFalse(bridge.getNetInfo());
        shadowOf(cm).setActiveNetworkInfo(null);
        assertFalse(bridge.getNetInfo());
    }

    @Test
    public void storedInfoComesBackByTagUnknownTagGivesEmpty() {
        // A value with a non-ASCII character, quotes and braces must come back unchanged, and a
        // tag that was never stored gives an empty string rather than null.
        bridge.encryptionInfo("token", "s3cr\u00e9t {\"a\":1}");
        assertEquals("s3cr\u00e9t {\"a\":1}", bridge.decryptInfo("token"));
        assertEquals("", bridge.decryptInfo("other"));
    }
}
