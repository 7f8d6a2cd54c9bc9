/*
 * Robolectric tests that call the WebBridge on the main WebView for coupon sharing, map navigation
 * and image saving. The share dialog has WeChat, Alipay, QR and cancel buttons. Apps count as
 * installed only after install() registers their PackageInfo. A loopback HttpServer from serve()
 * supplies the coupon image for share thumbnails and for URL downloads. await() idles the main
 * looper until background work has posted its result. The map tests check the deep-link URIs
 * started for each map app, including the BD-09 to GCJ-02 conversion. The download tests read the
 * saved file's path from the toast.
 */
package com.talleza.aggregate.web;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.talleza.aggregate.web.activity.AggregateWebActivity;
import com.talleza.aggregate.web.apshare.ShareEntryActivity;
import com.talleza.aggregate.web.bridge.WebBridge;
import com.talleza.aggregate.web.util.mapJump.MapData;
import com.talleza.aggregate.web.util.mapJump.MapJump;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.Callable;

/** Sharing, map navigation and saving images, driven through the page's wvObject. */
@RunWith(RobolectricTestRunner.class)
public class ShareMapImageTest {

    private static final String HOME = "https://pay.example/";
    /**
     * The toast text expected when the chosen share target is not installed.
     */
    private static final String NOT_INSTALLED = "您未安装此应用，无法进行分享哦";
    private final Application app = RuntimeEnvironment.getApplication();
    private AggregateWebActivity web;
    private WebBridge bridge;
    /**
     * Set only by serve(); stopServer() closes it after each test so no port stays bound.
     */
    private HttpServer server;

    @Before
    public void startPage() {
        web = Robolectric.buildActivity(AggregateWebActivity.class).setup().get();
        bridge = (WebBridge) shadowOf(web.mainWebView).getJavascriptInterface("wvObject");
    }

    @After
    public void stopServer() {
        if (server != null) {
            server.stop(0);
        }
    }

    /** Serves body at any path ending in coupon.png on 127.0.0.1, 404 elsewhere; returns the base URL. */
    private String serve(final byte[] body) throws Exception {
        // Port 0 lets the system pick a free port on the loopback address, and a backlog of 0
        // means the system default.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", ex -> {
            boolean found = ex.getRequestURI().getPath().endsWith("coupon.png");
            // A length of -1 sends the 404 headers with no body; a 200 declares the exact body
            // length.
            ex.sendResponseHeaders(found ? 200 : 404, found ? body.length : -1);
            if (found) {
                ex.getResponseBody().write(body);
            }
            ex.close();
        });
        server.start();
        // The base URL carries the port actually bound.
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    private static byte[] redPng() {
        // An 8x8 bitmap filled with opaque red, encoded as PNG; the quality value 100 has no
        // effect on the lossless PNG format.
        Bitmap red = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        red.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until done (background work posts its result there). */
    private static void await(Callable<Boolean> done) throws Exception {
        // Polls for up to 10 seconds, sleeping 10 ms and idling the main looper each round, and
        // fails with "timed out" once the deadline passes.
        long end = System.currentTimeMillis() + 10000;
        while (!done.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
            idle();
        }
    }

    private void install(String pkg, int versionCode) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.versionCode = versionCode;
        // After this, the share and map code sees the package as installed.
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /** Taps the share dialog's Alipay button and returns the intent the Alipay SDK started. */
    private Intent shareToAlipay(Dialog dialog) {
        dialog.findViewById(R.id.zfb_logo_tv).performClick();
        assertFalse(dialog.isShowing());
        // Returns null when the tap started no activity.
        return shadowOf(app).getNextStartedActivity();
    }

    private static int thumbCenter(Intent alipay) {
        byte[] thumb = alipay.getByteArrayExtra("thumbData");
        // Reads pixel (90, 90) of the decoded thumbData, so the thumbnail must be at least 91
        // pixels on each side.
        return BitmapFactory.decodeByteArray(thumb, 0, thumb.length).getPixel(90, 90);
    }

    @Test
    public void shareWithoutImageSendsLauncherIconAndEachFieldToAlipay() {
        // An empty image URL shows the share dialog at once, with nothing fetched.
        bridge.couponShare("Title", "Content", "https://pay.example/c/1", "");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // the real WeChat SDK: no WeChat installed here
        dialog.findViewById(R.id.wx_logo_tv).performClick();
        assertEquals(NOT_INSTALLED, ShadowToast.getTextOfLatestToast());
        bridge.couponShare("Title", "Content", "https://pay.example/c/1", "");
        // Without Alipay installed, the Alipay button closes the dialog, starts nothing and shows
        // a second toast.
        assertNull(shareToAlipay(ShadowDialog.getLatestDialog()));
        assertEquals(2, ShadowToast.shownToastCount());

        install("com.eg.android.AlipayGphone", 84);
        bridge.couponShare("Title", "Content", "https://pay.example/c/1", "");
        Intent alipay = shareToAlipay(ShadowDialog.getLatestDialog());
        assertEquals("com.eg.android.AlipayGphone", alipay.getPackage());
        assertEquals("Title", alipay.getStringExtra("title"));
        assertEquals("Content", alipay.getStringExtra("description"));
        assertEquals("https://pay.example/c/1", alipay.getStringExtra("webpageUrl"));
        assertEquals(1, alipay.getIntExtra("scene", -1));
        Bitmap icon = BitmapFactory.decodeResource(web.getResources(), R.mipmap.ic_launcher);
        // With no image URL the thumbnail is made from the launcher icon, so its centre pixel must
        // match the icon's pixel at (24, 24).
        assertEquals(icon.getPixel(24, 24), thumbCenter(alipay));
    }

    @Test
    public void shareWithImageFetchesItBeforeTheDialog() throws Exception {
        install("com.eg.android.AlipayGphone", 84);
        bridge.couponShare("Title", "Content", "https://pay.example/c/1", serve(redPng()) + "/coupon.png");
        // The dialog does not appear during the call itself; it shows only after the image has
        // been fetched from the local server, which await() waits for.
        assertNull(ShadowDialog.getLatestDialog());
        await(() -> ShadowDialog.getLatestDialog() != null);
        // The thumbnail now comes from the fetched red PNG.
        assertEquals(Color.RED, thumbCenter(shareToAlipay(ShadowDialog.getLatestDialog())));
    }

    @Test
    public void shareQrButtonLoadsTheLinkAndCancelOnlyCloses() {
        bridge.couponShare("Title", "Content", "https://pay.example/c/1", "");
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Cancel only closes the dialog and leaves the page on HOME; the QR button below closes it
        // and loads the share link in the main WebView.
        dialog.findViewById(R.id.map_canel_tv).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(HOME, shadowOf(web.mainWebView).getLastLoadedUrl());

        bridge.couponShare("Title", "Content", "https://pay.example/c/1", "");
        dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.qrcode_logo_tv).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("https://pay.example/c/1", shadowOf(web.mainWebView).getLastLoadedUrl());
    }

    @Test
    public void shareEntryLogsTheResultAndFinishes() {
        String[] results = {"分享成功", "分享取消"};
        // errCode 0 and -2 map, in order, to the two result strings above.
        int[] codes = {0, -2};
        for (int i = 0; i < codes.length; i++) {
            ShareEntryActivity entry = Robolectric.buildActivity(ShareEntryActivity.class,
                    new Intent().putExtra("errCode", codes[i])).create().get();
            assertTrue(entry.isFinishing());
            List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("ShareEntry");
            assertEquals("结果为----------->" + results[i], logs.get(logs.size() - 1).msg);
        }
    }

    @Test
    public void callMapWithoutMapAppsToasts() {
        // With no map app installed, callMap only toasts and shows no dialog.
        bridge.callMap("{\"latitude\":\"39.915\",\"logitude\":\"116.404\",\"title\":\"天安门\"}");
        assertEquals("未检测到常用地图类APP,请先安装", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
    }

    /** Opens the map dialog, checks the rows, taps the one at index and returns what it started. */
    private Uri tapMap(int index) {
        bridge.callMap("{\"latitude\":\"39.915\",\"logitude\":\"116.404\",\"title\":\"天安门\"}");
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = (ListView) dialog.findViewById(R.id.map_lv);
        // populateItems lays out the rows so they can be read and clicked as child views.
        shadowOf(list).populateItems();
        // The rows must come in this fixed order whatever order the apps were installed in; the
        // test installs them in reverse.
        String[] names = {"百度地图", "高德地图", "腾讯地图"};
        assertEquals(names.length, list.getChildCount());
        for (int i = 0; i < names.length; i++) {
            assertEquals(names[i], ((TextView) list.getChildAt(i)).getText().toString());
        }
        list.getChildAt(index).performClick();
        assertFalse(dialog.isShowing());
        // Tapping a row closes the dialog; the deep link is the data of the activity it started.
        return shadowOf(web).getNextStartedActivity().getData();
    }

    @Test
    public void callMapListsInstalledMapsAndStartsTheTappedOne() {
        install("com.tencent.map", 1);
        install("com.autonavi.minimap", 1);
        install("com.baidu.BaiduMap", 1);
        // Baidu gets the coordinates unchanged, as latlng:lat,lng with the title as name.
        Uri baidu = tapMap(0);
        assertEquals("baidumap", baidu.getScheme());
        assertEquals("latlng:39.915,116.404|name:天安门", baidu.getQueryParameter("destination"));

        // BD-09 (39.915, 116.404) is GCJ-02 (39.908657, 116.397627)
        Uri gaode = tapMap(1);
        assertEquals("androidamap", gaode.getScheme());
        assertEquals("示例支付", gaode.getQueryParameter("sourceApplication"));
        // Here GCJ-02 is 0.006343 lower in latitude and 0.006373 lower in longitude than the BD-09
        // input, checked to within 1e-6.
        assertEquals(39.908657, Double.parseDouble(gaode.getQueryParameter("dlat")), 1e-6);
        assertEquals(116.397627, Double.parseDouble(gaode.getQueryParameter("dlon")), 1e-6);
        assertEquals("天安门", gaode.getQueryParameter("dname"));

        Uri qq = tapMap(2);
        assertEquals("qqmap", qq.getScheme());
        assertEquals("YOUR_TENCENT_MAP_KEY", qq.getQueryParameter("referer"));
        assertEquals("天安门", qq.getQueryParameter("to"));
        // tocoord holds latitude and longitude separated by a comma.
        String[] to = qq.getQueryParameter("tocoord").split(",");
        assertEquals(39.908657, Double.parseDouble(to[0]), 1e-6);
        assertEquals(116.397627, Double.parseDouble(to[1]), 1e-6);

        // one destination, navigated twice: converted from BD-09 each time, never twice over
        MapData data = new MapData();
        data.setLatitude("39.915");
        data.setLogitude("116.404");
        data.setTitle("天安门");
        MapJump jump = new MapJump(web, data);
        // Gaode and QQ are called first so Baidu comes last; a conversion written back into data
        // would show up as shifted Baidu coordinates and a doubly shifted QQ latitude.
        jump.goToGaode();
        jump.goToQQMap();
        jump.goToBaidu();
        // the latest start comes first
        assertEquals("latlng:39.915,116.404|name:天安门", shadowOf(web).getNextStartedActivity().getData().getQueryParameter("destination"));
        assertEquals(39.908657, Double.parseDouble(shadowOf(web).getNextStartedActivity().getData().getQueryParameter("tocoord").split(",")[0]), 1e-6);
        assertEquals(39.908657, Double.parseDouble(shadowOf(web).getNextStartedActivity().getData().getQueryParameter("dlat")), 1e-6);
    }

    /** Asks the bridge to save an image and returns the file named in the toast. */
    private File download(String type, String data) throws Exception {
        // Toasts are cleared first so await() waits for this call's toast, not an earlier one.
        ShadowToast.reset();
        bridge.downloadImage(type, data);
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        String toast = ShadowToast.getTextOfLatestToast();
        String prefix = "图片已保存至：" + Environment.getExternalStorageDirectory() + "/Download/";
        assertTrue(toast, toast.startsWith(prefix));
        // The saved file's path is the toast text after its label, inside the external storage
        // Download directory.
        return new File(toast.substring("图片已保存至：".length()));
    }

    @Test
    public void downloadBase64SavesTheDecodedImage() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        byte[] png = redPng();
        // Type "0" takes a base64 data URL; the saved file must hold exactly the decoded PNG
        // bytes.
        File saved = download("0", "data:image/png;base64," + Base64.getEncoder().encodeToString(png));
        assertArrayEquals(png, Files.readAllBytes(saved.toPath()));
    }

    @Test
    public void downloadUrlSavesTheFetchedFileAndToastsFailure() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        byte[] png = redPng();
        String base = serve(png);
        // Type "1" fetches the URL; the saved name keeps a .png extension and the bytes match what
        // the server sent.
        File saved = download("1", base + "/img/coupon.png");
        assertTrue(saved.getName().endsWith(".png"));
        assertArrayEquals(png, Files.readAllBytes(saved.toPath()));

        ShadowToast.reset();
        // A 404 from the server ends in the failure toast instead of a file.
        bridge.downloadImage("1", base + "/img/missing.png");
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("保存失败，请稍后重试！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void storageDeniedForGoodShowsTheSettingsDialog() {
        // the rationale flag is read after the answer: asking again is allowed, so no dialog
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        bridge.downloadImage("0", "data:image/png;base64,AAAA");
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        PermissionAnswer.answer(web);
        assertNull(ShadowDialog.getLatestDialog());

        // denied for good in the answer
        bridge.downloadImage("0", "data:image/png;base64,AAAA");
        // With the rationale flag false after a denial, the answer counts as denied for good and
        // the settings dialog is shown.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, false);
        PermissionAnswer.answer(web);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("未获得存储空间使用权限，此功能无法使用",
                ((TextView) dialog.findViewById(R.id.ui_dialog_message)).getText().toString());
        // Each button's width must cover its left and right padding plus the measured text width,
        // so neither label is cut off.
        for (int id : new int[]{R.id.ui_default_confirm_dialog_negative_button, R.id.ui_default_confirm_dialog_positive_button}) {
            TextView button = (TextView) dialog.findViewById(id);
            assertTrue(button.getText() + " is clipped", button.getWidth() >= button.getTotalPaddingLeft()
                    + button.getTotalPaddingRight() + button.getPaint().measureText(button.getText().toString()));
        }
        // No toast is shown alongside the dialog.
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void screenCaptureAsksForProjectionAndStopsWithoutOne() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        // Type "2" asks for a screen capture by starting an activity for result with request code
        // 0x12.
        bridge.downloadImage("2", "");
        idle();
        ShadowActivity.IntentForResult capture = shadowOf(web).getNextStartedActivityForResult();
        assertEquals(0x12, capture.requestCode);
        // Robolectric has no MediaProjection: VirtualPicUtil gets none and gives up
        shadowOf(web).receiveResult(capture.intent, Activity.RESULT_OK, new Intent());
        assertEquals("截屏失败", ShadowToast.getTextOfLatestToast());
    }
}
