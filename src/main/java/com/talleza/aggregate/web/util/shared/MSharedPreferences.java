package com.talleza.aggregate.web.util.shared;

import android.content.Context;
import android.content.SharedPreferences;

import com.brateria.android.toolkit.application.SWApplication;

/**
 * App settings in one private preferences file: the login info, the "don't ask again" flags of
 * the sound checks and the version name the guide was last shown for.
 */
public class MSharedPreferences {

    private static final String NAME = "aggregate_web";
    private static final String LOGIN_USER_INFO = "loginUserInfo";
    private static final String INFO_CHECK = "infoCheck";
    private static final String RING_CHECK = "ringCheck";
    private static final String RING_LOW_CHECK = "ringLowCheck";
    private static final String GNDH_VERSION_NAME = "gndhVersionName";

    private static SharedPreferences preferences() {
        return SWApplication.getInstance().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static void saveLoginUserInfo(String userInfo) {
        preferences().edit().putString(LOGIN_USER_INFO, userInfo).apply();
    }

    public static String getLoginUserInfo() {
        return preferences().getString(LOGIN_USER_INFO, "");
    }

    public static void saveInfoCheck(boolean check) {
        preferences().edit().putBoolean(INFO_CHECK, check).apply();
    }

    public static boolean getInfoCheck() {
        return preferences().getBoolean(INFO_CHECK, false);
    }

    public static void saveRingCheck(boolean check) {
        preferences().edit().putBoolean(RING_CHECK, check).apply();
    }

    public static boolean getRingCheck() {
        return preferences().getBoolean(RING_CHECK, false);
    }

    public static void saveRingLowCheck(boolean check) {
        preferences().edit().putBoolean(RING_LOW_CHECK, check).apply();
    }

    public static boolean getRingLowCheck() {
        return preferences().getBoolean(RING_LOW_CHECK, false);
    }

    public static void setGndhVersionName(String versionName) {
        preferences().edit().putString(GNDH_VERSION_NAME, versionName).apply();
    }

    public static String getGndhVersionName() {
        return preferences().getString(GNDH_VERSION_NAME, "");
    }
}
