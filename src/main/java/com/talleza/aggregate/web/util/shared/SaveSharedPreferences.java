package com.talleza.aggregate.web.util.shared;

import android.content.Context;
import android.content.SharedPreferences;

import com.brateria.android.toolkit.application.SWApplication;

/**
 * Values the web page stores by tag, in a private preferences file of their own.
 */
public class SaveSharedPreferences {

    private static final String NAME = "aggregate_web_info";

    private static SharedPreferences preferences() {
        return SWApplication.getInstance().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static void saveDate(String tag, String info) {
        preferences().edit().putString(tag, info).apply();
    }

    public static String getDate(String tag) {
        return preferences().getString(tag, "");
    }
}
