/*
 * Static helpers that read package, settings, telephony and display facts and write system
 * brightness settings. Most reach a Context through SWApplication's static instance, set in its
 * onCreate, so calling them before then throws NullPointerException; the notification and
 * brightness helpers take the caller's Context instead. The lookups that catch failures fall back
 * to "", null or false rather than throwing.
 */
package com.talleza.aggregate.web.util;

import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.brateria.android.toolkit.application.SWApplication;

import java.security.MessageDigest;

/**
 * Facts about the app and the device, read through the running application.
 */
public class AndroidUtil {

    private static Context context() {
        return SWApplication.getInstance().getApplicationContext();
    }

    public static String getClientVersion() {
        try {
            // versionName from the manifest; flag 0 asks for no extra package details.
            return context().getPackageManager().getPackageInfo(context().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * The value of an application meta-data entry as text, null when there is none.
     */
    public static String getMetaValueInApplication(String key) {
        try {
            ApplicationInfo info = context().getPackageManager()
                    .getApplicationInfo(context().getPackageName(), PackageManager.GET_META_DATA);
            // metaData is null when the manifest declares no meta-data at all; get returns the
            // stored object, such as an Integer for a numeric value, which toString turns into
            // text.
            Object value = info.metaData == null ? null : info.metaData.get(key);
            return value == null ? null : value.toString();
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static String getDeviceNo() {
        return Settings.Secure.getString(context().getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getSIMInfo() {
        TelephonyManager manager = (TelephonyManager) context().getSystemService(Context.TELEPHONY_SERVICE);
        // A missing telephony service gives empty text.
        return manager == null ? "" : manager.getSimOperatorName();
    }

    /**
     * @param type 0 for the screen width, 1 for its height, in pixels
     */
    public static int getScreenInfo(int type) {
        DisplayMetrics metrics = context().getResources().getDisplayMetrics();
        // Any type other than 0 gives the height, not only 1.
        return type == 0 ? metrics.widthPixels : metrics.heightPixels;
    }

    public static String getMobileFactory() {
        return Build.MANUFACTURER;
    }

    public static String getMobileMod() {
        return Build.MODEL;
    }

    /**
     * MD5 of the app's signing certificate in hex, "" when it can't be read.
     */
    public static String getMD5() {
        try {
            PackageInfo info = context().getPackageManager()
                    .getPackageInfo(context().getPackageName(), PackageManager.GET_SIGNATURES);
            // GET_SIGNATURES fills the signing certificates; only the first one is hashed.
            if (info.signatures == null || info.signatures.length == 0) {
                return "";
            }
            Signature signature = info.signatures[0];
            byte[] digest = MessageDigest.getInstance("MD5").digest(signature.toByteArray());
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Two upper-case hex digits per byte, so the 16-byte MD5 gives 32 characters; b &
                // 0xff stops negative bytes from sign-extending.
                sb.append(String.format("%02X", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    public static boolean isNotificationEnabled(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // A missing manager counts as disabled.
        return manager != null && manager.areNotificationsEnabled();
    }

    public static boolean isAutoBrightness(Context context) {
        try {
            // True only for the automatic mode; a missing setting reads as not automatic.
            return Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE)
                    == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;
        } catch (Settings.SettingNotFoundException e) {
            return false;
        }
    }

    public static void startAutoBrightness(Context context) {
        // Settings.System writes need the write-settings permission, and the mode applies to the
        // whole device, not only this app.
        Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE,
                Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
    }

    public static void stopAutoBrightness(Context context) {
        Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE,
                Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
    }

    public static void setSystemScreenBrightness(Context context, int brightness) {
        // Stored as given, with no range check; the platform reads this setting as 0 to 255, and
        // it shows only while the mode is manual.
        Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, brightness);
    }
}
