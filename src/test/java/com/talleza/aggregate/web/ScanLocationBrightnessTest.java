/*
 * Robolectric tests that start AggregateWebActivity, take the WebBridge registered on its main
 * WebView as "wvObject", and call it the way the page would. The tests check the javascript: URL
 * last loaded into the WebView, the dialogs shown and the window brightness. Scanning runs through
 * a QrCodeScannerActivity fed synthetic NV21 frames through ShadowCamera. Location is driven by
 * permission answers from PermissionAnswer and a simulated LocationManager fix. Brightness is
 * checked across a configuration change and a recreate.
 */
package com.talleza.aggregate.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.hardware.Camera;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.brateria.bank.apps.qrcode.scan.activity.QrCodeScannerActivity;
import com.brateria.bank.apps.qrcode.scan.dialog.TipDialog;
import com.brateria.location.LocationService;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.talleza.aggregate.web.activity.AggregateWebActivity;
import com.talleza.aggregate.web.bridge.WebBridge;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** QR scanning, location and brightness, driven through the page's wvObject. */
@RunWith(RobolectricTestRunner.class)
public class ScanLocationBrightnessTest {

    private static final String HOME = "https://pay.example/";
    private ActivityController<AggregateWebActivity> controller;
    private AggregateWebActivity web;
    private WebBridge bridge;

    @Before
    public void startPage() {
        // LocationService is a JVM-wide singleton: drop a listener left by an earlier test's activity
        if (LocationService.getInstance().locationClient != null) {
            LocationService.getInstance().stopLocation();
        }
        controller = Robolectric.buildActivity(AggregateWebActivity.class).setup();
        web = controller.get();
        // The bridge is the object registered on the WebView, the same one the page calls, not a
        // new WebBridge over the activity.
        bridge = (WebBridge) shadowOf(web.mainWebView).getJavascriptInterface("wvObject");
    }

    private String page() {
        // Bridge callbacks reach the page as javascript: URLs loaded into the main WebView. The
        // last loaded URL is the latest answer, and HOME means none has come.
        return shadowOf(web.mainWebView).getLastLoadedUrl();
    }

    private static void grant(boolean granted, String permission) {
        if (granted) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permission);
        } else {
            shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(permission);
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** An NV21 preview frame of the camera's preview size; code null gives a blank frame. */
    private static byte[] frame(Camera camera, String code) throws Exception {
        Camera.Size size = camera.getParameters().getPreviewSize();
        // NV21 holds a full-size luma plane followed by interleaved chroma at quarter size, so a
        // 640x480 preview needs 307200 + 153600 = 460800 bytes.
        byte[] nv21 = new byte[size.width * size.height * 3 / 2];
        // 128 leaves the chroma bytes neutral; the loop below overwrites every luma byte.
        Arrays.fill(nv21, (byte) 128);
        // The code is drawn as a square with the shorter side's length in the top-left corner;
        // QRCodeWriter scales its modules and quiet zone to that size.
        int side = Math.min(size.width, size.height);
        BitMatrix qr = code == null ? null : new QRCodeWriter().encode(code, BarcodeFormat.QR_CODE, side, side);
        for (int y = 0; y < size.height; y++) {
            for (int x = 0; x < size.width; x++) {
                // Pixels outside the square are written white (255), and with a null code every
                // pixel is.
                boolean dark = qr != null && x < side && y < side && qr.get(x, y);
                nv21[y * size.width + x] = dark ? 0 : (byte) 255;
            }
        }
        return nv21;
    }

    @Test
    public void scannedCodeGoesToThePageCallback() throws Exception {
        grant(true, Manifest.permission.CAMERA);
        // With the camera granted, opening the scanner starts QrCodeScannerActivity for a result;
        // the scanner is then built from that same intent so it gets the callback extra.
        bridge.openQrCodeScanner("cb");
        ShadowActivity.IntentForResult request = shadowOf(web).getNextStartedActivityForResult();
        assertEquals(QrCodeScannerActivity.class.getName(), request.intent.getComponent().getClassName());
        QrCodeScannerActivity scanner = Robolectric.buildActivity(QrCodeScannerActivity.class, request.intent).setup().get();

        bridge.showDialog();
        Dialog tip = ShadowDialog.getLatestDialog();
        assertTrue(tip instanceof TipDialog && tip.isShowing());
        bridge.dismissDialog();
        assertFalse(tip.isShowing());

        Camera camera = ReflectionHelpers.getField(scanner, "camera");
        ShadowCamera shadowCamera = shadowOf(camera);
        // The scanned text holds a double quote, which checks that the callback argument is
        // escaped.
        shadowCamera.invokePreviewCallback(frame(camera, "PAY-42\"x"));
        // One decoded frame is enough for the scanner to finish, release the camera and return
        // RESULT_OK.
        assertTrue(scanner.isFinishing());
        assertTrue(shadowCamera.isReleased());
        assertEquals(Activity.RESULT_OK, shadowOf(scanner).getResultCode());

        // The scanner's result goes back to the web activity, which loads the callback with the
        // text as a double-quoted literal and the quote escaped.
        shadowOf(web).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(scanner).getResultIntent());
        assertEquals("javascript:cb(\"PAY-42\\\"x\")", page());
    }

    @Test
    public void blankFrameKeepsScanningUntilThePageClosesTheScanner() throws Exception {
        QrCodeScannerActivity scanner = Robolectric.buildActivity(QrCodeScannerActivity.class,
                new Intent(web, QrCodeScannerActivity.class).putExtra("callBack", "cb")).setup().get();
        Camera camera = ReflectionHelpers.getField(scanner, "camera");
        // A frame with no code leaves the scanner running; here only the bridge's
        // closeQrCodeScanner finishes it.
        shadowOf(camera).invokePreviewCallback(frame(camera, null));
        assertFalse(scanner.isFinishing());

        bridge.closeQrCodeScanner();
        assertTrue(scanner.isFinishing());
    }

    @Test
    public void cameraDeniedShowsTheCameraDialog() {
        grant(false, Manifest.permission.CAMERA);
        bridge.openQrCodeScanner("cb");
        // No dialog may appear before the permission request is answered.
        assertNull(ShadowDialog.getLatestDialog());
        // Answering without naming a permission leaves the camera ungranted.
        PermissionAnswer.answer(web);
        // Drains every activity started for a result; none may carry request code 2097.
        for (ShadowActivity.IntentForResult r; (r = shadowOf(web).getNextStartedActivityForResult()) != null; ) {
            assertNotEquals(2097, r.requestCode);
        }
        TipDialog dialog = (TipDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("照相机限未开启", dialog.getTitleView().getText().toString());
    }

    /** The page got WGS84 31.2304, 121.4737 as BD-09, worked out apart from the app. */
    private void assertPageGotBd09(String callback) {
        // The callback gets latitude, then longitude, as two single-quoted string arguments.
        Matcher m = Pattern.compile("javascript:" + callback + "\\('(.*)','(.*)'\\)").matcher(page());
        assertTrue(page(), m.matches());
        // The expected values are 31.2304 + 0.003910593689997 and 121.4737 + 0.011081468503,
        // checked to within 1e-9.
        assertEquals(31.234310593689997, Double.parseDouble(m.group(1)), 1e-9);
        assertEquals(121.484781468503, Double.parseDouble(m.group(2)), 1e-9);
    }

    @Test
    public void locationGoesToThePageAsBd09WhenTheFixComes() {
        // granted in the system's answer, no fix known yet: the page waits for the fix
        grant(false, Manifest.permission.ACCESS_COARSE_LOCATION);
        bridge.getLatLong("cb");
        idle();
        PermissionAnswer.answer(web, Manifest.permission.ACCESS_COARSE_LOCATION);
        assertEquals(HOME, page());

        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(31.2304);
        fix.setLongitude(121.4737);
        fix.setTime(System.currentTimeMillis());
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // simulateLocation hands the fix to listeners registered with LocationManager, and idle()
        // runs whatever that delivery posts to the main looper.
        shadowOf(manager).simulateLocation(fix);
        idle();
        assertPageGotBd09("cb");

        // a fix is known now: the next call answers at once
        bridge.getLatLong("cb2");
        idle();
        assertPageGotBd09("cb2");
    }

    @Test
    public void locationDeniedTipCancelAnswersEmpty() {
        grant(false, Manifest.permission.ACCESS_COARSE_LOCATION);
        bridge.getLatLong("cb");
        idle();
        assertNull(ShadowDialog.getLatestDialog());
        // An answer with nothing granted shows the location TipDialog, and the page still has no
        // answer.
        PermissionAnswer.answer(web);
        TipDialog dialog = (TipDialog) ShadowDialog.getLatestDialog();
        assertEquals("定位权限未开启", dialog.getTitleView().getText().toString());
        assertEquals(HOME, page());

        // Cancel closes the tip and answers the callback with two empty strings.
        dialog.getCancelButton().performClick();
        assertFalse(dialog.isShowing());
        assertEquals("javascript:cb('','')", page());
    }

    @Test
    public void highlightThenCustomRestoresBrightnessAlsoAfterRotationOrRecreation() {
        // a rotation keeps the activity (it handles the change itself) and its brightness handler
        Configuration landscape = new Configuration(web.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // configurationChange returns the same activity here, but the bridges are read again from
        // its WebViews.
        web = controller.configurationChange(landscape).get();
        bridge = (WebBridge) shadowOf(web.mainWebView).getJavascriptInterface("wvObject");
        // The sub WebView has its own bridge, separate from the main page's.
        WebBridge subPage = (WebBridge) shadowOf(web.subWebView).getJavascriptInterface("wvObject");
        bridge.setScreenBrightnessHighlight();
        idle();
        // Highlight sets the window's screenBrightness to 1f, full brightness.
        assertEquals(1f, web.getWindow().getAttributes().screenBrightness, 0f);

        // the other page's bridge never raised it, so its custom call changes nothing
        subPage.setScreenBrightnessCustom();
        idle();
        assertEquals(1f, web.getWindow().getAttributes().screenBrightness, 0f);

        bridge.setScreenBrightnessCustom();
        idle();
        // -1f is WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE, so the window follows the
        // system brightness again.
        assertEquals(-1f, web.getWindow().getAttributes().screenBrightness, 0f);

        // recreated from saved state, the new activity still sets brightness
        web = controller.recreate().get();
        ((WebBridge) shadowOf(web.mainWebView).getJavascriptInterface("wvObject")).setScreenBrightnessHighlight();
        idle();
        assertEquals(1f, web.getWindow().getAttributes().screenBrightness, 0f);
    }
}
