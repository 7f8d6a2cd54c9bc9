package com.brateria.android.toolkit.application;

import android.app.Application;

/**
 * Base application: keeps the running instance so that code without a Context can reach it.
 */
public class SWApplication extends Application {

    private static SWApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set only here; getInstance returns null before onCreate has run.
        instance = this;
    }

    public static SWApplication getInstance() {
        return instance;
    }
}
