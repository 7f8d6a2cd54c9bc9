package com.talleza.aggregate.web.util.Online;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.lang.ref.WeakReference;

/**
 * Starts a one-pixel activity while the screen is off, so the app keeps a visible activity, and
 * finishes it when the screen comes back on.
 */
public class ScreenManager {

    private static ScreenManager instance;
    private Context context;
    private WeakReference<Activity> activityRef;

    private ScreenManager(Context context) {
        // The application context, so the singleton holds no activity.
        this.context = context.getApplicationContext();
    }

    public static ScreenManager getScreenManagerInstance(Context context) {
        if (instance == null) {
            instance = new ScreenManager(context);
        }
        instance.context = context.getApplicationContext();
        return instance;
    }

    public void setSingleActivity(Activity activity) {
        // Weak so a finished one-pixel activity can still be collected.
        activityRef = new WeakReference<>(activity);
    }

    public void startActivity() {
        Intent intent = new Intent(context, SinglePixelActivity.class);
        // Needed to start an activity from a context that is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public void finishActivity() {
        if (activityRef != null && activityRef.get() != null) {
            activityRef.get().finish();
            // Cleared so a second call does nothing.
            activityRef = null;
        }
    }
}
