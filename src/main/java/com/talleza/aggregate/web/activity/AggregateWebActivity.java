/*
 * Hosts a payment web front end in two WebViews: the main view loads the home page with device
 * headers and a JavaScript bridge, and the secondary view shows titled pages opened through
 * loadTitledUrl behind a title bar. The activity observes an application-wide observable, where
 * string actions start a location lookup and integer values either begin screen capture or change
 * window brightness through a Handler. File chooser, QR scanner and screen capture flows start
 * activities with request codes 2448, 2097 and WebBridge.REQUEST_MEDIA_PROJECTION, and
 * onActivityResult routes their results back to the page or helper. On each resume it checks
 * notification, ringer and volume state, prompts the logged-in user through a ring dialog and
 * initializes push. Upload callbacks are kept in static fields between launching the chooser and
 * receiving its result.
 */
package com.talleza.aggregate.web.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.ImageReader;
import android.media.projection.MediaProjectionManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.GeolocationPermissions;
import android.webkit.ValueCallback;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talleza.aggregate.web.R;
import com.talleza.aggregate.web.application.AggregateWebApplication;
import com.talleza.aggregate.web.bridge.WebBridge;
import com.talleza.aggregate.web.service.PushIntentService;
import com.talleza.aggregate.web.service.PushService;
import com.talleza.aggregate.web.util.AndroidUtil;
import com.talleza.aggregate.web.util.Online.ScreenManager;
import com.talleza.aggregate.web.util.Online.ScreenReceiverUtil;
import com.talleza.aggregate.web.util.VirtualPicUtil;
import com.talleza.aggregate.web.util.VoiceUtil;
import com.talleza.aggregate.web.util.printer.UIRingConfirmDialog;
import com.talleza.aggregate.web.util.shared.MSharedPreferences;
import com.talleza.aggregate.web.webview.TimeoutWebViewClient;
import com.igexin.sdk.PushManager;
import com.brateria.android.toolkit.application.SWApplication;
import com.brateria.android.toolkit.logging.BrateriaLog;
import com.brateria.bank.apps.qrcode.scan.dialog.DialogHelper;
import com.brateria.location.LocationService;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import org.json.JSONException;
import org.json.JSONObject;

public class AggregateWebActivity extends Activity implements LocationService.LocationCallback, Observer {


    /**
     * Title bar that is visible only while the secondary view shows a page; loadTitledUrl shows it
     * and the back button hides it again.
     */
    private LinearLayout barLayout;
    private TextView titleView;
    /**
     * Container for the main view, toggled opposite to barLayout so only one of the two views is
     * on screen at a time.
     */
    private RelativeLayout webContainer;
    private Button backButton;
    public WebView mainWebView;
    public WebView subWebView;
    private ProgressBar mainProgressBar;
    private ProgressBar subProgressBar;
    /**
     * Only appears in progress log messages in this class.
     */
    public boolean progressFlag;
    private TimeoutWebViewClient mainClient;
    private TimeoutWebViewClient subClient;
    /**
     * At most one ring dialog is kept: showRingDialog dismisses any previous one, and every wired
     * button handler sets this back to null.
     */
    public UIRingConfirmDialog ringConfirmDialog;
    private AudioManager audioManager;
    /**
     * Ringer mode cached by onResume or checkNotificationSettings; the status 1 dialog's positive
     * button reuses it to choose the next prompt without reading it again.
     */
    private int ringerMode;
    /**
     * Becomes true after the back button first returns to the main container; from then on a
     * history index of 1 also counts as the start of the secondary view's history.
     */
    private boolean homeShown;
    private VirtualPicUtil virtualPicUtil;
    //定位injectJs回调函数
    private String locationCallbackName;
    private ScreenReceiverUtil screenReceiverUtil;
    private ScreenManager screenManager;
    //百度地图
    private LocationService locationManager;
    /**
     * Application singleton whose scanner observable feeds update(); registered in onCreate and
     * unregistered in onDestroy.
     */
    private AggregateWebApplication application;
    /**
     * Created per activity and holds the activity only weakly, so queued brightness messages do
     * not keep a finished activity alive.
     */
    private ActivityHandler messageHandler;

    private static Intent pendingIntent = null;

    /**
     * Both the first page the main view loads and the reference that isHomeOrigin compares scheme
     * and host against.
     */
    private static final String HOME_URL = "https://pay.example/";

    /**
     * Pending single-Uri upload callback set by the older openFileChooser overloads; static, so it
     * is shared by every instance and cleared after one delivery.
     */
    private static ValueCallback<Uri> fileUploadCallback;
    /**
     * Pending multi-Uri callback from onShowFileChooser; when set, it takes priority over
     * fileUploadCallback in onActivityResult.
     */
    private static ValueCallback<Uri[]> fileUploadCallbackArray;

    //亮度值
    private int brightnessValue;

    //缓存自动亮度值
    private boolean autoBrightnessEnabled;

    //缓存系统亮度
    private boolean customBrightness;

    /**
     * Matched in onRequestPermissionsResult to start the screen capture consent flow once
     * permission is granted.
     */
    private  final  int permissionRequestCode=123;

    /**
     * Starts at 0, so the first back press always shows the toast, because the current time minus
     * 0 exceeds 2000 ms.
     */
    private long lastBackPressTime = 0;
    //存储路径
    private String storagePath = Environment.getExternalStorageState().equalsIgnoreCase("mounted")
            ? Environment.getExternalStorageDirectory().getAbsolutePath() : "/mnt/sdcard";

    /**
     * Views must be looked up after setContentView and before initWebViews, which configures them;
     * the back button handler reads subClient, which initWebViews assigns before any click can
     * arrive.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aggregate_web);
        boolean shouldDoAlarm = false;
        if (shouldDoAlarm) {
            String date = null;
            String second = null;
            try {
                JSONObject json = new JSONObject();
                date = json.getString("date");
                second = json.getString("second");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            DateSecondHelper.handleSchedule(date, second);
        }
        //开启广播接受者
        screenReceiverUtil = new ScreenReceiverUtil(this);
        // The listener passed to the receiver below is a field initializer, so it already exists
        // when it is registered here.
        screenManager = ScreenManager.getScreenManagerInstance(this);
        //设置锁屏广播的监听
        screenReceiverUtil.setScreenReceiverListener(screenStateListener);
        AudioManager mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        audioManager = mAudioManager;

        mainProgressBar = (ProgressBar) findViewById(R.id.aggregate_web_progress_bar);
        subProgressBar = (ProgressBar) findViewById(R.id.aggregate_web_progress_bar1);
        mainWebView = (WebView) findViewById(R.id.aggregate_web_view);
        subWebView = (WebView) findViewById(R.id.aggregate_web_view1);
        backButton = (Button) findViewById(R.id.btn_back_control);
        barLayout = (LinearLayout) findViewById(R.id.barLL);
        webContainer = (RelativeLayout) findViewById(R.id.web_Rl);
        titleView = (TextView) findViewById(R.id.titleTv);
        // False until the back button first leaves the secondary view.
        homeShown = false;

        // Leaves the secondary view when it is at the start of its history, and otherwise steps
        // back one page.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WebBackForwardList backForwardList = subWebView.copyBackForwardList();
                BrateriaLog.error(backForwardList.getCurrentIndex() + "----history---" + backForwardList.getSize());
                // Example: index 0 returns to the main container; index 1 does so only after
                // homeShown is true; index 3 just calls goBack and stays in the secondary view.
                if (backForwardList.getCurrentIndex() == 0 || (homeShown && backForwardList.getCurrentIndex() == 1)) {
                    barLayout.setVisibility(View.GONE);
                    // The secondary view is blanked before it is hidden, and
                    // subClient.clearHistory(true) is called once the main container is visible
                    // again.
                    subWebView.loadUrl("");
                    webContainer.setVisibility(View.VISIBLE);
                    homeShown = true;
                    subClient.clearHistory(true);
                } else {
                    subWebView.goBack();
                }
            }
        });

        //initialiaze WebViews
        initWebViews();

        // The scanner observable delivers location and brightness actions to update(); it must be
        // unregistered in onDestroy, which deleteObserver does.
        application = AggregateWebApplication.getInstance();
        application.scanner.addObserver(this);

        //初始化handler,用于设置亮度
        messageHandler = new ActivityHandler(this);

        // On recreation the main view's history is restored from the bundle written by
        // onSaveInstanceState; on a fresh start it loads HOME_URL with the custom headers instead.
        if (savedInstanceState != null) {
            mainWebView.restoreState(savedInstanceState);


        } else {
            BrateriaLog.error("mWebView  start....");
            String redirectURL = HOME_URL;
            mainWebView.loadUrl(redirectURL, this.buildRequestHeaders());

            // Any voice playback still running is stopped on a fresh start, and again in
            // onNewIntent.
            VoiceUtil voiceUtil = VoiceUtil.getInstance();
            voiceUtil.stopPlay();

            // Only a redirectURL whose scheme and host match HOME_URL is stored as the main view's
            // tag; this method does not load it.
            if (getIntent() != null && isHomeOrigin(getIntent().getStringExtra("redirectURL"))) {
                mainWebView.setTag(getIntent().getStringExtra("redirectURL"));
            }

            Log.d("dev", "测试测试测试测试彩色测试");
        }

    }


    /**
     * Runs the same notification, ringer and volume checks as checkNotificationSettings, but its
     * volume threshold uses integer division.
     */
    @Override
    protected void onResume() {
        super.onResume();
        BrateriaLog.error("onresume..." + AndroidUtil.isNotificationEnabled(this));
        String userId = MSharedPreferences.getLoginUserInfo();
        // The prompts are only for a logged-in user, meaning a non-empty stored user id.
        if (!TextUtils.isEmpty(userId)) {
            //判断系统通知开关是否开启
            ringerMode = audioManager.getRingerMode();
            BrateriaLog.error("modeid-->" + ringerMode);

            // Status 1 when the info check flag is off and notifications are disabled; status 0
            // when the ring check flag is off and the ringer is silent; status 2 when the
            // low-volume flag is off, the ringer is not silent and the music volume is at or below
            // the threshold.
            if (MSharedPreferences.getInfoCheck() || AndroidUtil.isNotificationEnabled(AggregateWebActivity.this)) {
                if (MSharedPreferences.getRingCheck() || ringerMode != AudioManager.RINGER_MODE_SILENT) {
                    // Threshold (max / 10) * 3: with a maximum of 15 it is 1 * 3 = 3, so a volume
                    // of 3 prompts and 4 does not; checkNotificationSettings computes (int)(15 *
                    // 0.3) = 4, so a volume of 4 still prompts there.
                    if (MSharedPreferences.getRingLowCheck() || ringerMode == AudioManager.RINGER_MODE_SILENT || audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) > (audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 10) * 3) {
                        //判断都为true，就不弹框
                    } else {
                        // Asks the user to raise the volume.
                        showRingDialog(2);
                    }
                } else {
                    // Asks the user to turn the sound on.
                    showRingDialog(0);
                }
            } else {
                // Asks the user to enable notifications; that dialog's positive button then
                // continues with the ringer and volume checks.
                showRingDialog(1);
            }

        }

        //恒定提亮
        if (customBrightness) {
            //关闭自动调节亮度
            if (AndroidUtil.isAutoBrightness(AggregateWebActivity.this)) {
                // Automatic mode is switched off first because the manual value of 255 set next
                // would otherwise be overridden while it is on.
                AndroidUtil.stopAutoBrightness(AggregateWebActivity.this);
            }
            //设置成最高亮度
            AndroidUtil.setSystemScreenBrightness(AggregateWebActivity.this, 255);
        }
        /**
         * 推送
         */
        PushManager.getInstance().initialize(this.getApplicationContext(), PushService.class);
        // Push is initialized and the intent service registered with the application context on
        // every resume, not just once in onCreate.
        PushManager.getInstance().registerPushIntentService(this.getApplicationContext(), PushIntentService.class);
    }

    /**
     * For a redirectURL on the home origin, the main view reloads it with "&flag=search" appended:
     * "...?id=7" becomes "...?id=7&flag=search"; other URLs are ignored, although voice playback
     * still stops.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        if (intent != null) {
            VoiceUtil voiceUtil = VoiceUtil.getInstance();
            voiceUtil.stopPlay();
            String redirectURL = intent.getStringExtra("redirectURL");
            if (isHomeOrigin(redirectURL)) {
                mainWebView.loadUrl(redirectURL + "&flag=search", this.buildRequestHeaders());
            }
        }
    }

    /**
     * Returns false for null, for any URL carrying user info, and whenever scheme or host differ
     * from HOME_URL, compared case-insensitively; port, path and query are not compared, and a
     * relative URL has a null scheme and so fails.
     */
    private boolean isHomeOrigin(String url) {
        if (url == null) {
            return false;
        }
        Uri uri = Uri.parse(url);
        Uri home = Uri.parse(HOME_URL);
        return uri.getUserInfo() == null
                && home.getScheme().equalsIgnoreCase(uri.getScheme())
                && home.getHost().equalsIgnoreCase(uri.getHost());
    }


    /**
     * Saves the main view's history so onCreate can restore it; the secondary view's state is not
     * saved.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mainWebView.saveState(outState);
    }

    /**
     * When brightness is being held constant, puts back the system brightness that onResume raised
     * to 255.
     */
    @Override
    protected void onPause() {
        super.onPause();
        BrateriaLog.error("on onPause");
        //判断开启提亮
        // 恒定亮度
        if (customBrightness) {
            //关闭自动亮度，再恒定亮度
            if (AndroidUtil.isAutoBrightness(AggregateWebActivity.this)) {
                // Auto mode is stopped so the manual value written next takes effect.
                AndroidUtil.stopAutoBrightness(AggregateWebActivity.this);
            }
            // brightnessValue is the last integer received in update(), and 0 if none has arrived
            // yet.
            AndroidUtil.setSystemScreenBrightness(AggregateWebActivity.this, brightnessValue);

            if (autoBrightnessEnabled) {
                // Automatic brightness is switched back on only when autoBrightnessEnabled is set,
                // after the manual value has been written.
                AndroidUtil.startAutoBrightness(AggregateWebActivity.this);
            }
        }
    }

    /**
     * Releases both web view clients, stops observing the scanner, logs the device out, stops
     * location updates and the screen receiver, then calls super last.
     */
    @Override
    protected void onDestroy() {
        if (mainClient != null) {
            mainClient.release();
        }
        if (subClient != null) {
            subClient.release();
        }

        application.scanner.deleteObserver(this);
        BrateriaLog.error("onDestroy");
        // The device is logged out with the application every time this activity is destroyed,
        // including destruction for recreation.
        application.logoutDevice();
        //注销百度定位
        locationManager.stopLocation();
        //注销广播
        screenReceiverUtil.stopScreenReceiverListener();
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Exits only on a second press within 2000 ms: a press at t=10000 shows the toast, a press at
     * 11500 (1500 ms later) finishes, and a press at 13000 instead would show the toast again.
     */
    @Override
    public void onBackPressed() {
        if (System.currentTimeMillis() - lastBackPressTime > 2000) {
            Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_LONG).show();
            lastBackPressTime = System.currentTimeMillis();
        } else {
            finish();
        }
    }

    /**
     * Only code 123 is handled, and only the first permission's grant result decides whether the
     * capture consent screen opens; super is called for every code.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String [] permissions, int[] grantResults){
        switch (requestCode) {
            case permissionRequestCode:
                // grantResults[0] assumes the result array has at least one entry.
                if(grantResults[0] == PackageManager.PERMISSION_GRANTED){
                    BrateriaLog.error("-----权限已经开通");
                    MediaProjectionManager mMediaProjectionManager;
                    mMediaProjectionManager = (MediaProjectionManager) getSystemService(MEDIA_PROJECTION_SERVICE);
                    Intent intent = mMediaProjectionManager.createScreenCaptureIntent();
                    startActivityForResult(intent, WebBridge.REQUEST_MEDIA_PROJECTION);
                } else {
                    Toast.makeText(this, "示例支付需获取存储权限，否则无法保存收款码", Toast.LENGTH_SHORT).show();
                }
                break;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
    /**
     * Dispatches results by request code: 2448 for the file chooser, 2097 for the QR scanner and
     * WebBridge.REQUEST_MEDIA_PROJECTION for screen capture consent.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        if (requestCode == 2448) {
            // A chooser result that arrives with no pending callback is ignored.
            if (fileUploadCallback == null && fileUploadCallbackArray == null)
                return;
            Uri resultUri = null;
            // A cancelled pick or a missing intent leaves resultUri null, which is then passed to
            // the single-Uri callback.
            if (intent != null && resultCode == RESULT_OK) {
                resultUri = intent.getData();
            }
            // The array callback wins when both are set, and handleFileChooserResult builds its
            // Uri list itself.
            if (fileUploadCallbackArray != null) {
                handleFileChooserResult(requestCode, resultCode, intent);
            } else if (fileUploadCallback != null) {
                // Cleared after one delivery so a later result cannot reach a callback that has
                // already been answered.
                fileUploadCallback.onReceiveValue(resultUri);
                fileUploadCallback = null;
            }
        } else if (requestCode == 2097
                && intent != null && intent.getStringExtra("Barcode") != null) {
            // 扫码结果作为JS字符串字面量传入，避免脚本注入
            mainWebView.loadUrl("javascript:" + intent.getStringExtra("callBack")
                    + "(" + JSONObject.quote(intent.getStringExtra("Barcode")) + ")");
        } else if (requestCode == WebBridge.REQUEST_MEDIA_PROJECTION && resultCode == RESULT_OK && null != intent) {
            //获取截屏权限
            virtualPicUtil.setmResultData(intent);
            // The reader is sized to the screen width and height (indices 0 and 1, the same values
            // sent as screen headers), uses RGBA_8888 and holds at most one image at a time.
            virtualPicUtil.setmImageReader(ImageReader.newInstance(AndroidUtil.getScreenInfo(0), AndroidUtil.getScreenInfo(1), PixelFormat.RGBA_8888, 1));
            BrateriaLog.error("开始截图。。。");
            virtualPicUtil.startScreenShot();
        }
    }

    /**
     * 页面初始化
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void initWebViews() {

        //截图工具
        virtualPicUtil = new VirtualPicUtil(this);
        // 初始化百度定位
        if (locationManager == null) {
            // The location service is created and initialized only once, and this activity is
            // passed in as its callback, so fixes arrive in onLocation.
            BrateriaLog.error("百度定位初始化");
            locationManager = LocationService.getInstance();
            locationManager.initialize(getApplicationContext(), this);
        }

        subWebView.setWebChromeClient(new WebChromeClient() {
            // The bar hides once loading reaches 100 and shows again for any lower value, so a new
            // load makes it reappear.
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                BrateriaLog.error("newProgress is : " + newProgress + progressFlag);
                if (100 == newProgress) {
                    subProgressBar.setVisibility(View.GONE);
                } else {
                    subProgressBar.setVisibility(View.VISIBLE);
                }
                subProgressBar.setProgress(newProgress);
            }

            // These openFileChooser overloads carry no @Override because older WebView versions
            // look them up by signature; each one stores the callback and opens an image picker
            // with code 2448.
            public void openFileChooser(ValueCallback<Uri> uploadMsg) {
                fileUploadCallback = uploadMsg;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("image/*");
                startActivityForResult(Intent.createChooser(i, "选择图片"), 2448);
            }

            public void openFileChooser(final ValueCallback msg, final String acceptType) {
                fileUploadCallback = msg;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("image/*");
                startActivityForResult(Intent.createChooser(i, "选择图片"), 2448);
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg, final String acceptType, final String capture) {
                fileUploadCallback = uploadMsg;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("image/*");
                startActivityForResult(Intent.createChooser(i, "选择图片"), 2448);
            }

            // Returning true tells the WebView that the stored callback will be answered;
            // handleFileChooserResult answers it, with null when the pick is cancelled.
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
                fileUploadCallbackArray = filePathCallback;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("image/*");

                startActivityForResult(Intent.createChooser(i, "选择图片"), 2448);
                return true;
            }

        });
        BrateriaLog.error(mainWebView + "ReLatLong-1111ffsafsadfsa11--");
        // Unlike the secondary view, the main view also answers geolocation prompts, as set up
        // below.
        mainWebView.setHorizontalScrollBarEnabled(false);
        mainWebView.setVerticalScrollBarEnabled(false);
        mainWebView.setWebChromeClient(new WebChromeClient() {
            // Same single-Uri chooser path as the secondary view's overloads, and it shares the
            // same static callback field.
            public void openFileChooser(ValueCallback<Uri> uploadMsg) {
                fileUploadCallback = uploadMsg;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("image/*");
                startActivityForResult(Intent.createChooser(i, "选择图片"), 2448);
            }

            // Asks the user whether the page origin may get the location; both buttons pass true
            // as the third argument, so the WebView retains whichever answer is given for that
            // origin.
            @Override
            public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
                AlertDialog.Builder builder = new AlertDialog.Builder(AggregateWebActivity.this);
                builder.setTitle("位置信息");
                builder.setMessage(origin + "允许获取您的地理位置信息吗？").setCancelable(true).setPositiveButton("允许",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                callback.invoke(origin, true, true);
                            }
                        }).setNegativeButton("不允许", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.invoke(origin, false, true);
                    }
                });
                AlertDialog alertDialog = builder.create();
                alertDialog.show();
            }

            public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
                fileUploadCallback = uploadMsg;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("image/*");
                startActivityForResult(Intent.createChooser(i, "选择图片"), 2448);
            }

            // For Lollipop 5.0+ Devices
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public boolean onShowFileChooser(WebView mWebView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
                // Overwrites any earlier pending array callback; the result is routed through
                // onActivityResult to handleFileChooserResult.
                fileUploadCallbackArray = filePathCallback;

                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("image/*");
                startActivityForResult(Intent.createChooser(i, "选择图片"), 2448);
                return true;
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                fileUploadCallback = uploadMsg;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("image/*");
                startActivityForResult(Intent.createChooser(i, "选择图片"), 2448);
            }

            // Drives mainProgressBar the same way the secondary client drives subProgressBar.
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                BrateriaLog.error("newProgress is : " + newProgress + progressFlag);

                if (100 == newProgress) {
                    mainProgressBar.setVisibility(View.GONE);

                } else {
                    mainProgressBar.setVisibility(View.VISIBLE);
                }
                mainProgressBar.setProgress(newProgress);
            }

        });


        // Each view gets its own TimeoutWebViewClient, and both are released in onDestroy.
        subClient = new TimeoutWebViewClient(this, subWebView);
        subWebView.setWebViewClient(subClient);
        subWebView.setDrawingCacheEnabled(true);
        subWebView.buildDrawingCache();

        //初始化配置
        mainClient = new TimeoutWebViewClient(this, mainWebView);
        mainWebView.setWebViewClient(mainClient);
        mainWebView.setDrawingCacheEnabled(true);
        mainWebView.buildDrawingCache();
        // Main view settings; the secondary view's settings below repeat them so a page behaves
        // the same in either view.
        WebSettings settings = mainWebView.getSettings();
        //支持javascript
        settings.setJavaScriptEnabled(true);
        settings.setSavePassword(false);
        settings.setUseWideViewPort(true);
        //字体默认缩放大小(改成100,则会按照网页的默认大小显示,即100%)
        settings.setTextZoom(100);
        //设置文件访问权限
        settings.setAllowFileAccess(true);
        // The setter exists only from API 16 onward, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            settings.setAllowUniversalAccessFromFileURLs(false);
        }
        settings.setDatabaseEnabled(true);
        settings.setDomStorageEnabled(true);
        //本地存储地址
        String databasePath = mainWebView.getContext().getDir("database", Context.MODE_PRIVATE).getPath();
        settings.setDatabasePath(databasePath);
        settings.setLoadsImagesAutomatically(true);
        // The app cache is limited to 8 * 1024 * 1024 = 8,388,608 bytes and stored under the
        // private "cache" directory.
        settings.setAppCacheEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setAppCacheMaxSize(8 * 1024 * 1024);
        settings.setAllowFileAccess(true);
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        String cacheDirPath = getApplicationContext().getDir("cache", Context.MODE_PRIVATE).getPath();
        settings.setAppCachePath(cacheDirPath);
        settings.setDefaultTextEncodingName("utf-8");
        settings.setGeolocationEnabled(true);
        // Geolocation permission data lives in the same private cache directory as the app cache.
        settings.setGeolocationDatabasePath(cacheDirPath);
        settings.setSavePassword(false);
        settings.setLoadWithOverviewMode(true);
        // These names are removed so the objects that older WebView versions register under them
        // are not reachable from page script; only the bridge added next is exposed, as wvObject.
        mainWebView.removeJavascriptInterface("searchBoxJavaBridge_");
        mainWebView.removeJavascriptInterface("accessibility");
        mainWebView.removeJavascriptInterface("accessibilityTraversal");
        //设置交互接口
        mainWebView.addJavascriptInterface(new WebBridge(this), "wvObject");

        mainWebView.setVerticalScrollBarEnabled(false);
        // Returning true consumes the long press, so the default long-press handling does not run.
        mainWebView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });

        // Remote debugging is enabled only when the application meta-data version_type is "1" and
        // the device runs API 19 or later.
        if ("1".equals(AndroidUtil.getMetaValueInApplication("version_type")) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled(true);
        }

        //初始化配置
        WebSettings subSettings = subWebView.getSettings();
        //支持javascript
        subSettings.setJavaScriptEnabled(true);
        // Mirrors the main view's settings, including the same database and cache directories.
        subSettings.setSavePassword(false);
        subSettings.setUseWideViewPort(true);
        //字体默认缩放大小(改成100,则会按照网页的默认大小显示,即100%)
        subSettings.setTextZoom(100);
        //设置文件访问权限
        subSettings.setAllowFileAccess(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            subSettings.setAllowUniversalAccessFromFileURLs(false);
        }
        subSettings.setDatabaseEnabled(true);
        subSettings.setDomStorageEnabled(true);
        //本地存储地址
        subSettings.setDatabasePath(subWebView.getContext().getDir("database", Context.MODE_PRIVATE).getPath());
        subSettings.setLoadsImagesAutomatically(true);
        subSettings.setAppCacheEnabled(true);
        //离线缓存设置
        subSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        subSettings.setAppCacheMaxSize(8 * 1024 * 1024);
        subSettings.setAllowFileAccess(true);
        subSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        subSettings.setAppCachePath(getApplicationContext().getDir("cache", Context.MODE_PRIVATE).getPath());
        subSettings.setDefaultTextEncodingName("utf-8");
        subSettings.setGeolocationEnabled(true);
        subSettings.setGeolocationDatabasePath(cacheDirPath);
        subSettings.setSavePassword(false);
        subSettings.setLoadWithOverviewMode(true);
        // The same default interfaces are removed here, and the secondary view gets its own
        // WebBridge under the same name.
        subWebView.removeJavascriptInterface("searchBoxJavaBridge_");
        subWebView.removeJavascriptInterface("accessibility");
        subWebView.removeJavascriptInterface("accessibilityTraversal");
        //设置交互接口
        subWebView.addJavascriptInterface(new WebBridge(this), "wvObject");

        subWebView.setVerticalScrollBarEnabled(false);
        // Long presses are consumed here too, just as in the main view.
        subWebView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
    }


    /**
     * 设置访问http头
     */
    private Map<String, String> buildRequestHeaders() {
        // A new map is built on every call, so header values are read again for each load; screen
        // width and height are sent as decimal strings, and versionState carries the same
        // meta-data value that gates debugging.
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("osName", "android");
        headers.put("clientVersion", AndroidUtil.getClientVersion());
        headers.put("versionState", AndroidUtil.getMetaValueInApplication("version_type"));
        headers.put("deviceNo", AndroidUtil.getDeviceNo());
        headers.put("provider", AndroidUtil.getSIMInfo());
        headers.put("screenwidth", "" + AndroidUtil.getScreenInfo(0));
        headers.put("screenheight", "" + AndroidUtil.getScreenInfo(1));
        headers.put("mobilefac", AndroidUtil.getMobileFactory());
        headers.put("mobilemod", AndroidUtil.getMobileMod());
        headers.put("md5Sign", AndroidUtil.getMD5());
        return headers;
    }

    /**
     * Same decision chain as onResume, but the volume threshold is (int)(max * 0.3): with a
     * maximum of 15 that is 4, so a volume of 4 prompts for status 2.
     */
    public void checkNotificationSettings() {
        String userId = MSharedPreferences.getLoginUserInfo();
        if (!TextUtils.isEmpty(userId)) {
            //判断系统通知开关是否开启
            ringerMode = audioManager.getRingerMode();
            BrateriaLog.error("000modeid-->" + ringerMode);

            if (MSharedPreferences.getInfoCheck() || AndroidUtil.isNotificationEnabled(AggregateWebActivity.this)) {
                if (MSharedPreferences.getRingCheck() || ringerMode != AudioManager.RINGER_MODE_SILENT) {
                    if (MSharedPreferences.getRingLowCheck() || ringerMode == AudioManager.RINGER_MODE_SILENT || audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) > (int) (audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) * 0.3)) {
                        //判断都为true，就不弹框
                    } else {
                        showRingDialog(2);
                    }
                } else {
                    showRingDialog(0);
                }
            } else {
                showRingDialog(1);
            }

        }
    }

    /**
     * Opens a page in the secondary view with the same headers as the main view, hides the main
     * container and shows the bar with the given title; the back button reverses this.
     */
    public void loadTitledUrl(String url, String title) {
        BrateriaLog.error("url----" + url);
        subWebView.loadUrl(url, this.buildRequestHeaders());
        webContainer.setVisibility(View.GONE);
        barLayout.setVisibility(View.VISIBLE);
        titleView.setText(title);
    }

    /**
     * 跳转到系统设置打开权限
     */
    private void openAppSettings() {
        // NEW_TASK lets the settings screen start as its own task.
        Intent mIntent = new Intent();
        mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
//判断下api只有在2.3及以上跳转的有效
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            // API 9 and later open the app details screen by package URI, the branch below covers
            // API 8 and earlier, so every level falls into one branch.
            mIntent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri localUri = Uri.fromParts("package", this.getPackageName(), null);
            mIntent.setData(localUri);
        } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
            mIntent.setAction(Intent.ACTION_VIEW);
            mIntent.setClassName("com.android.settings", "com.android.setting.InstalledAppDetails");
            mIntent.putExtra("com.android.settings.ApplicationPkgName", this.getPackageName());
        }

        this.startActivity(mIntent);
    }

    /**
     * 显示声音设置窗口
     *
     * @param status 提示状态（0开启声音，1开启通知，2提高音量）
     */
    private void showRingDialog(final int status) {
        // Any open dialog is dismissed first so prompts never stack; for example, status 1
        // followed by status 2 leaves only the volume prompt showing.
        if (ringConfirmDialog != null) {
            ringConfirmDialog.dismiss();
            ringConfirmDialog = null;
        }
        ringConfirmDialog = new UIRingConfirmDialog(AggregateWebActivity.this, status);
        // Status 1 is the notification prompt: the positive button stores the dialog's checkbox
        // state and then runs the ringer and volume checks to chain to status 0 or 2, and the
        // negative button opens app settings.
        if (status == 1) {
            ringConfirmDialog.getPositiveButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MSharedPreferences.saveInfoCheck(ringConfirmDialog.isShow());
                    ringConfirmDialog.dismiss();
                    ringConfirmDialog = null;

                    if (MSharedPreferences.getRingCheck() || ringerMode != AudioManager.RINGER_MODE_SILENT) {
                        if (MSharedPreferences.getRingLowCheck() || ringerMode == AudioManager.RINGER_MODE_SILENT || audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) > (int) (audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) * 0.3)) {
                            //判断都为true，就不弹框
                        } else {
                            showRingDialog(2);
                        }
                    } else {
                        showRingDialog(0);
                    }
                }
            });
            ringConfirmDialog.getNegativeButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MSharedPreferences.saveInfoCheck(ringConfirmDialog.isShow());
                    ringConfirmDialog.dismiss();
                    ringConfirmDialog = null;
                    openAppSettings();
                }
            });
        } else if (status == 0) {
            // Status 0 is the sound prompt: both buttons store the dialog's checkbox state, and
            // only the negative button opens the system sound settings.
            ringConfirmDialog.getPositiveButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MSharedPreferences.saveRingCheck(ringConfirmDialog.isShow());
                    ringConfirmDialog.dismiss();
                    ringConfirmDialog = null;
                }
            });
            ringConfirmDialog.getNegativeButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MSharedPreferences.saveRingCheck(ringConfirmDialog.isShow());
                    ringConfirmDialog.dismiss();
                    ringConfirmDialog = null;
                    Intent intent = new Intent(Settings.ACTION_SOUND_SETTINGS);
                    startActivity(intent);
                }
            });
        } else if (status == 2) {

            // Status 2: the negative button stores the checkbox state and raises the volume.
            ringConfirmDialog.getNegativeButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MSharedPreferences.saveRingLowCheck(ringConfirmDialog.isShow());
                    ringConfirmDialog.dismiss();
                    ringConfirmDialog = null;
                    // The volume is set to 80% of the maximum, truncated: a maximum of 15 gives
                    // (int)12.0 = 12; flags 0 means no system volume UI is shown.
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, (int) (audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) * 0.8), 0);
                    Toast.makeText(SWApplication.getInstance().getApplicationContext(), "音量增加成功！", Toast.LENGTH_SHORT).show();
                }
            });
        }
        // Every status, including ones not matched above, ends with the dialog shown.
        ringConfirmDialog.show();
    }

    /**
     * Builds the Uri array for the Lollipop chooser callback and always answers and clears it once
     * this point is reached.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void handleFileChooserResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode != 2448 || fileUploadCallbackArray == null) {
            return;
        }

        Uri[] results = null;
        if (resultCode == Activity.RESULT_OK) {
            if (intent != null) {
                String dataString = intent.getDataString();
                ClipData clipData = intent.getClipData();
                // Example: a pick of 3 items with clip data and no data string gives 3 URIs; when
                // a data string is present, it replaces that list with a single URI.
                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                    }
                }
                if (dataString != null) {
                    results = new Uri[]{Uri.parse(dataString)};
                }
            }
        }
        // A cancelled or failed pick delivers null, which still completes the WebView's pending
        // chooser request.
        fileUploadCallbackArray.onReceiveValue(results);
        fileUploadCallbackArray = null;
    }

    // 调用启动扫码模块
    public void scanQrCode(final String callBackName) {
        // Below API 23 the camera is probed by opening it; from API 23 onward the runtime
        // permission is requested instead; in both cases the scanner starts with code 2097 and the
        // callback name travels as the "callBack" extra.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            if (isCameraAvailable()) {//检测摄像头权限是否开启
                try {
                    Intent intent2 = new Intent(this,
                            Class.forName("com.brateria.bank.apps.qrcode.scan.activity.QrCodeScannerActivity"));
                    intent2.putExtra("callBack", callBackName);
                    startActivityForResult(intent2, 2097);
                } catch (ClassNotFoundException e1) {
                    e1.printStackTrace();
                }
            } else {
                DialogHelper.showDialog(this, "照相机限未开启", "示例支付需获取照相机权限来识别二维码，请在“设置-示例支付-权限”中开启照相机权限，否则APP将无法识别二维码。");
            }
        } else {
            // RxPermissions emits a single Boolean that is true only when every requested
            // permission (here just CAMERA) is granted.
            RxPermissions rxPermissions = new RxPermissions(AggregateWebActivity.this);
            rxPermissions
                    .request(Manifest.permission.CAMERA)
                    .subscribe(new Consumer<Boolean>() {
                        @Override
                        public void accept(Boolean granted) {
                            if (granted) {
                                //执行业务逻辑
                                try {
                                    Intent intent2 = new Intent(AggregateWebActivity.this,
                                            Class.forName("com.brateria.bank.apps.qrcode.scan.activity.QrCodeScannerActivity"));
                                    intent2.putExtra("callBack", callBackName);
                                    startActivityForResult(intent2, 2097);
                                } catch (ClassNotFoundException e1) {
                                    e1.printStackTrace();
                                }
                            } else {
                                //执行其他逻辑
                                DialogHelper.showDialog(AggregateWebActivity.this, "照相机限未开启", "示例支付需获取照相机权限来识别二维码，请在“设置-示例支付-权限”中开启照相机权限，否则APP将无法识别二维码。");
                            }
                        }
                    });
        }

    }

    /**
     * 检测摄像头权限是否开启
     */
    public boolean isCameraAvailable() {
        // Opening the default camera and writing its parameters back counts as available; any
        // exception gives false, and an opened camera is always released before returning.
        Camera camera = null;
        boolean isCameraEnable = false;
        try {
            camera = Camera.open();
            Camera.Parameters mParameters;
            mParameters = camera.getParameters();
            camera.setParameters(mParameters);
            isCameraEnable = true;
        } catch (Exception e) {
            isCameraEnable = false;
        }
        if (camera != null) {
            try {
                camera.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return isCameraEnable;
    }

    // 设置屏幕亮度
    private void setBrightness(int light) {
        // Only 255 forces full window brightness (1.0f); any other value sets -1f, which leaves
        // the window to follow the system setting, so 128 does not give half brightness.
        Window window = this.getWindow();
        WindowManager.LayoutParams windowLayoutParams = window.getAttributes();
        if (light == 255) {
            windowLayoutParams.screenBrightness = 1.00f;
        } else {
            windowLayoutParams.screenBrightness = -1f;
        }
        window.setAttributes(windowLayoutParams);
    }

    /**
     * Strings containing "bd09ll" start a location request; any other non-null value is cast to
     * int, where 100 starts screen capture and other values go to the handler as brightness.
     */
    @Override
    public void update(Observable observable, Object data) {
        if (data != null) {
            if (data instanceof String) {
                String action = (String) data;
                if (action.contains("bd09ll")) {
                    // Everything but the marker is kept as the JavaScript callback name:
                    // "showPosbd09ll" becomes "showPos", which onLocation later calls.
                    locationCallbackName = action.replace("bd09ll", "");

                    locationManager.startLocation();
                }
            } else {
                brightnessValue = (int) data;
                if (brightnessValue == 100) {
                    BrateriaLog.error("---开始截图。。。");
                    // The permission request is posted to the UI thread because the observer may
                    // be notified from another thread.
                    AggregateWebActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            //申请截屏权限
                            requestScreenCapturePermission();
                        }
                    });
                } else {
                    // The brightness value travels as msg.what and reaches setBrightness through
                    // ActivityHandler.
                    messageHandler.sendEmptyMessage(brightnessValue);
                }

            }
        }
    }

    /**
     * 申请截屏权限
     */
    public void requestScreenCapturePermission() {
        // Requests storage and camera together, observed on the main thread; granted is true only
        // when both are granted, and the client version is stored in preferences before the result
        // is checked.
        RxPermissions rxPermissions = new RxPermissions(AggregateWebActivity.this);
        rxPermissions
                .request(Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.CAMERA)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean granted) {
                        MSharedPreferences.setGndhVersionName(AndroidUtil.getClientVersion());
                        if(granted){
                            BrateriaLog.error("-----权限已经有了");
                            //获取mediaProjectionManager
                            MediaProjectionManager mMediaProjectionManager;
                            mMediaProjectionManager = (MediaProjectionManager)AggregateWebActivity.this.getSystemService(MEDIA_PROJECTION_SERVICE);
                            //请求截图权限
                            Intent intent = mMediaProjectionManager.createScreenCaptureIntent();
                            // The consent result arrives in onActivityResult, which hands the data
                            // to virtualPicUtil and starts the screenshot.
                            startActivityForResult(intent, WebBridge.REQUEST_MEDIA_PROJECTION);

                        }else {
                            //执行其他逻辑
                            DialogHelper.showDialog(AggregateWebActivity.this, "存储权限未开启", "示例支付需获取存储权限来存储二维码，请在“设置-示例支付-权限”中开启存储权限，否则APP将无法存储二维码。");
                        }

                    }
                });
    }
    //将监听实例化
    private ScreenReceiverUtil.SreenStateListener screenStateListener = new ScreenReceiverUtil.SreenStateListener() {
        // Screen on calls screenManager.finishActivity(); screen off calls
        // screenManager.startActivity().
        @Override
        public void onSreenOn() {
            screenManager.finishActivity();
        }

        @Override
        public void onSreenOff() {
            screenManager.startActivity();
        }

        @Override
        public void onUserPresent() {

        }
    };

    /**
     * Calls the page function named by the last location action with latitude and longitude as
     * quoted strings: "showPos", 30.5 and 114.3 become javascript:showPos('30.5','114.3'), always
     * in the main view.
     */
    @Override
    public void onLocation(double latitude, double longitude) {
        BrateriaLog.error("ReLatLong---" + latitude + "," + longitude);

        mainWebView.loadUrl("javascript:" + locationCallbackName + "('" + latitude + "','" + longitude + "')");
    }

    /**
     * Location errors are ignored, so the page callback is not called on failure.
     */
    @Override
    public void onError(final String errorMessage) {

    }

    //通过静态内部类＋弱引用的方式，解决了ActivityHandler导致Activity引用泄漏的问题
    static class ActivityHandler extends Handler {
        /**
         * A weak reference, so a pending message does not keep the activity from being collected.
         */
        WeakReference<Activity> activityRef;

        ActivityHandler(Activity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        /**
         * msg.what is the brightness value sent from update(), applied through setBrightness on
         * the handler's thread.
         */
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (activityRef != null) {
                //亮度
                ((AggregateWebActivity)activityRef.get()).setBrightness(msg.what);
            }
        }
    }
}
