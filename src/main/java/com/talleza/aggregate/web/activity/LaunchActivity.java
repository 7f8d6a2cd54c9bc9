/*
 * Launch screen that decides whether the app can move on to AggregateWebActivity. onCreate
 * finishes at once if this activity is not the task root. With no connected network it shows a
 * dialog that finishes the activity. Otherwise it requests phone-state and coarse-location
 * permissions through RxPermissions. That request starts immediately when the stored version name
 * matches the client version, and otherwise runs from the positive button of a
 * UIRingConfirmDialog. Each result is written into the shared two-slot permissionGranted array,
 * and the next screen opens only once both slots are true. onResume initializes the push SDK on
 * every resume.
 */
package com.talleza.aggregate.web.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.talleza.aggregate.web.R;
import com.talleza.aggregate.web.service.PushIntentService;
import com.talleza.aggregate.web.service.PushService;
import com.talleza.aggregate.web.util.AndroidUtil;
import com.talleza.aggregate.web.util.printer.UIRingConfirmDialog;
import com.talleza.aggregate.web.util.shared.MSharedPreferences;
import com.igexin.sdk.PushManager;
import com.brateria.android.toolkit.logging.ToolkitLog;
import com.brateria.bank.apps.qrcode.scan.dialog.DialogHelper;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

import org.json.JSONException;
import org.json.JSONObject;

public class LaunchActivity extends Activity {

    /**
     * Kept so that an earlier dialog can be dismissed before a new one replaces it; it is set to
     * null once the positive button is tapped.
     */
    private UIRingConfirmDialog confirmDialog;
    /**
     * Slot 0 holds the READ_PHONE_STATE result and slot 1 the ACCESS_COARSE_LOCATION result. Both
     * start false, and the forward to AggregateWebActivity needs both to be true.
     */
    private final boolean[] permissionGranted = new boolean[]{false, false};

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // A second launch into an existing task is not the root, so it finishes here without
        // setting the layout or requesting anything.
        if (!isTaskRoot()) {
            finish();
            return;
        }
        setContentView(R.layout.activity_aggregate_launch);


        boolean isAutoTest = false;
        if (isAutoTest) {

            String date = null;
            String second = null;

            try {
                JSONObject jsonObject = new JSONObject();
                date = jsonObject.getString("date");
                second = jsonObject.getString("second");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            DateSecondHelper.handleSchedule(date, second);
        }

        // Without a connection the flow stops here. The message reports a failed network
        // connection and asks the user to retry, and its click handler dismisses the shared
        // DialogHelper dialog and finishes the activity.
        if (!isNetworkAvailable(this)) {
            String message = "网络连接失败，请检查网络并重试";
            DialogHelper.showMessage(this, message, new View.OnClickListener() {
                public void onClick(View v) {
                    DialogHelper.dialog.dismiss();
                    LaunchActivity.this.finish();
                }
            });
        } else {
            // A stored version name equal to AndroidUtil.getClientVersion() takes the direct
            // permission path. An empty or null stored value, or one saved by a different client
            // version, takes the confirmation-dialog path below.
            String gdnhVersionName = MSharedPreferences.getGndhVersionName();


            if (!TextUtils.isEmpty(gdnhVersionName) && gdnhVersionName.equals(AndroidUtil.getClientVersion())) {

                // requestEach emits one Permission per requested name, so accept runs once for
                // phone state and once for coarse location. The array slots are filled across
                // those separate calls.
                new RxPermissions(this).requestEach("android.permission.READ_PHONE_STATE", "android.permission.ACCESS_COARSE_LOCATION").subscribe(new Consumer<Permission>() {
                    @Override
                    public void accept(Permission permission) {

                        if (permission.name.equals("android.permission.READ_PHONE_STATE")) {

                            LaunchActivity.this.permissionGranted[0] = permission.granted;

                            if (!LaunchActivity.this.permissionGranted[0]) {

                                // Warns that the device ID cannot be read without phone permission
                                // and points the user to the app's permission settings.
                                DialogHelper.showTitledMessage(LaunchActivity.this, "电话权限未开启",
                                        "示例钱包需获取电话权限来确定设备ID，请在“设置-示例钱包-权限”中开启电话权限，"
                                                + "否则APP将无法正常运行。", true);
                            }
                        }

                        if (permission.name.equals("android.permission.ACCESS_COARSE_LOCATION")) {

                            LaunchActivity.this.permissionGranted[1] = permission.granted;

                            // Only one warning is shown in this branch: the phone warning when
                            // slot 0 is false, and otherwise the location warning when slot 1 is
                            // false.
                            if (!LaunchActivity.this.permissionGranted[0]) {

                                DialogHelper.showTitledMessage(LaunchActivity.this, "电话权限未开启",
                                        "示例钱包需获取电话权限来确定设备ID，请在“设置-示例钱包-权限”中开启电话权限，"
                                                + "否则APP将无法正常运行。", true);
                            } else if (!LaunchActivity.this.permissionGranted[1]) {

                                DialogHelper.showTitledMessage(LaunchActivity.this, "定位权限未开启",
                                        "示例钱包需获取定位权限来获取定位信息，请在“设置-示例钱包-权限”中开启定位权限，"
                                                + "否则APP将无法定位。", true);
                            }
                        }

                        // Checked after every emission. If phone is granted on the first call and
                        // location on the second, only the second call sees both true and moves
                        // on. If either is denied, the activity stays open behind the warning.
                        if (LaunchActivity.this.permissionGranted[0] && LaunchActivity.this.permissionGranted[1]) {

                            Intent intent = new Intent(LaunchActivity.this, AggregateWebActivity.class);
                            LaunchActivity.this.startActivity(intent);
                            LaunchActivity.this.finish();
                        }
                    }
                });

            } else {
                // Logs the first-run case, meaning no matching stored version name.
                ToolkitLog.error("第一次");
                // Dismisses any dialog left by an earlier pass before the reference is replaced.
                if (null != confirmDialog) {
                    confirmDialog.dismiss();
                    confirmDialog = null;
                }
                confirmDialog = new UIRingConfirmDialog(LaunchActivity.this, 3);
                confirmDialog.getPositiveButton().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // Closes the dialog before requesting permissions. The per-permission
                        // handling that follows matches the direct path above.
                        confirmDialog.dismiss();
                        confirmDialog = null;

                        new RxPermissions(LaunchActivity.this).requestEach("android.permission.READ_PHONE_STATE", "android.permission.ACCESS_COARSE_LOCATION").subscribe(new Consumer<Permission>() {
                            @Override
                            public void accept(Permission permission) {

                                if (permission.name.equals("android.permission.READ_PHONE_STATE")) {

                                    LaunchActivity.this.permissionGranted[0] = permission.granted;

                                    if (!LaunchActivity.this.permissionGranted[0]) {

                                        DialogHelper.showTitledMessage(LaunchActivity.this, "电话权限未开启",
                                                "示例钱包需获取电话权限来确定设备ID，请在“设置-示例钱包-权限”中开启电话权限，"
                                                        + "否则APP将无法正常运行。", true);
                                    }
                                }

                                if (permission.name.equals("android.permission.ACCESS_COARSE_LOCATION")) {

                                    LaunchActivity.this.permissionGranted[1] = permission.granted;

                                    if (!LaunchActivity.this.permissionGranted[0]) {

                                        DialogHelper.showTitledMessage(LaunchActivity.this, "电话权限未开启",
                                                "示例钱包需获取电话权限来确定设备ID，请在“设置-示例钱包-权限”中开启电话权限，"
                                                        + "否则APP将无法正常运行。", true);
                                    } else if (!LaunchActivity.this.permissionGranted[1]) {

                                        DialogHelper.showTitledMessage(LaunchActivity.this, "定位权限未开启",
                                                "示例钱包需获取定位权限来获取定位信息，请在“设置-示例钱包-权限”中开启定位权限，"
                                                        + "否则APP将无法定位。", true);
                                    }
                                }

                                if (LaunchActivity.this.permissionGranted[0] && LaunchActivity.this.permissionGranted[1]) {

                                    Intent intent = new Intent(LaunchActivity.this, AggregateWebActivity.class);
                                    LaunchActivity.this.startActivity(intent);
                                    LaunchActivity.this.finish();
                                }
                            }
                        });

                    }
                });

                // Only the positive button gets a listener here, so permission requests start only
                // after the user taps it.
                confirmDialog.show();
            }
        }
    }

    /**
     * Returns true only when a ConnectivityManager is available, an active network exists, that
     * network reports connected, and its state is CONNECTED. A null manager or null network info
     * yields false.
     */
    public static boolean isNetworkAvailable(Context context) {

        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager != null) {
            NetworkInfo networkInfo = manager.getActiveNetworkInfo();
            if (null != networkInfo && networkInfo.isConnected()) {
                if (networkInfo.getState() == NetworkInfo.State.CONNECTED) {
                    return true;
                }
            }
        }

        return false;
    }

    @Override
    protected void onResume() {
        // Because this runs on every resume, push initialization and service registration repeat
        // each time the activity returns to the foreground. Both calls use the application
        // context.
        super.onResume();
        // 初始化个推
        PushManager.getInstance().initialize(this.getApplicationContext(), PushService.class);
        // 注册个推消息接收服务
        PushManager.getInstance().registerPushIntentService(getApplicationContext(), PushIntentService.class);
    }
}
