// Stand-in for the Getui push SDK's manager: initialize starts the app's push Service (where the
// SDK would run), registerPushIntentService remembers the Service that pushes are handed to.
// No push network is contacted.
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class PushManager {
    private static final String TAG = "PushManager";
    private static final PushManager INSTANCE = new PushManager();

    private Class<?> intentService;

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context, Class<?> pushService) {
        try {
            context.startService(new Intent(context, pushService));
        } catch (RuntimeException e) {
            Log.w(TAG, "cannot start push service " + pushService.getName(), e);
        }
    }

    public void registerPushIntentService(Context context, Class<?> intentService) {
        this.intentService = intentService;
    }
}
