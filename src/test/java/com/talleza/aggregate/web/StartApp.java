/*
 * Drives one start of the app under Robolectric and prints what each screen shows instead of
 * asserting on it. It grants the phone-state and coarse-location permissions, builds the launch
 * screen and reads its guide dialog, then taps the confirm button. It then builds the web screen
 * from the intent the launch screen started and prints its URL, request headers and the bridge
 * object registered as "wvObject". The order matters because the web screen is built from the
 * intent captured after the tap.
 */
package com.talleza.aggregate.web;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.TextView;

import com.talleza.aggregate.web.activity.AggregateWebActivity;
import com.talleza.aggregate.web.activity.LaunchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

/**
 * Starts the app as a person would (network on, phone and location permissions granted) and
 * prints what the screens show. Run it with: mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        // Both permissions are granted before the launch screen is built, so confirming the guide
        // goes straight on to the next screen.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_COARSE_LOCATION);
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        System.out.println("== " + launch.getClass().getSimpleName());
        // This takes the dialog the launch screen has just shown; if no guide appeared, this is
        // null and the next line throws.
        Dialog guide = ShadowDialog.getLatestDialog();
        System.out.println("dialog: " + ((TextView) guide.findViewById(R.id.ui_dialog_module)).getText()
                + " / " + ((TextView) guide.findViewById(R.id.ui_dialog_message)).getText());
        Button ok = (Button) guide.findViewById(R.id.ui_default_confirm_dialog_positive_button);
        System.out.println("tap: " + ok.getText());
        ok.performClick();
        // Runs queued main-looper work so that everything following the click, including the start
        // of the next activity, happens before it is read.
        shadowOf(Looper.getMainLooper()).idle();

        // If the launch screen started nothing, this is null and the getComponent call below
        // throws.
        Intent next = shadowOf(launch).getNextStartedActivity();
        System.out.println("launch finished: " + launch.isFinishing() + ", next: " + next.getComponent().getClassName());
        AggregateWebActivity web = Robolectric.buildActivity(AggregateWebActivity.class, next).setup().get();
        ShadowWebView page = shadowOf(web.mainWebView);
        System.out.println("== " + web.getClass().getSimpleName());
        System.out.println("url: " + page.getLastLoadedUrl());
        System.out.println("headers: " + page.getLastAdditionalHttpHeaders());
        System.out.println("javascript interface wvObject: " + page.getJavascriptInterface("wvObject"));
    }
}
