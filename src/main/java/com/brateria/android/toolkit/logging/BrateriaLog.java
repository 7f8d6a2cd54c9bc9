/*
 * Three level methods share one public static switch that starts false, so every call is dropped
 * until a caller sets enabled to true.
 */
package com.brateria.android.toolkit.logging;

import android.util.Log;

/**
 * Writes to android.util.Log under one tag, only while enabled.
 */
public class BrateriaLog {

    private static final String TAG = "BrateriaAndroidLog";

    /**
     * Static, so LogUtil and ToolkitLog read and write this same field.
     */
    public static boolean enabled = false;

    public static void error(String msg) {
        if (enabled) {
            Log.e(TAG, msg);
        }
    }

    public static void debug(String msg) {
        if (enabled) {
            Log.d(TAG, msg);
        }
    }

    public static void info(String msg) {
        if (enabled) {
            Log.i(TAG, msg);
        }
    }
}
