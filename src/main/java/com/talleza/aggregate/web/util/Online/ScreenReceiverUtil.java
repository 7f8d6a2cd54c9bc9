/*
 * Registers one runtime receiver for screen-on, screen-off and user-present broadcasts on the
 * given context and forwards each to the listener's matching method. setScreenReceiverListener
 * both stores the listener and registers; stopScreenReceiverListener unregisters on that same
 * context and has to run before the context goes away.
 */
package com.talleza.aggregate.web.util.Online;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Listens for the screen turning on or off and for the user unlocking it.
 */
public class ScreenReceiverUtil {

    private Context context;
    private SreenStateListener stateListener;
    private ScreenBroadcastReceiver screenReceiver;

    public ScreenReceiverUtil(Context context) {
        this.context = context;
    }

    public void setScreenReceiverListener(SreenStateListener listener) {
        stateListener = listener;
        screenReceiver = new ScreenBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        // Screen on and off broadcasts reach only receivers registered at runtime like this one.
        context.registerReceiver(screenReceiver, filter);
    }

    public void stopScreenReceiverListener() {
        if (screenReceiver != null) {
            // Nulled so a second stop does nothing instead of unregistering twice.
            context.unregisterReceiver(screenReceiver);
            screenReceiver = null;
        }
    }

    public interface SreenStateListener {
        void onSreenOn();

        void onSreenOff();

        void onUserPresent();
    }

    private class ScreenBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Reads the outer field on each broadcast, so events follow whichever listener is set
            // now.
            if (stateListener == null) {
                return;
            }
            String action = intent.getAction();
            // Each action maps to one callback; actions other than these three are ignored.
            if (Intent.ACTION_SCREEN_ON.equals(action)) {
                stateListener.onSreenOn();
            } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                stateListener.onSreenOff();
            } else if (Intent.ACTION_USER_PRESENT.equals(action)) {
                stateListener.onUserPresent();
            }
        }
    }
}
