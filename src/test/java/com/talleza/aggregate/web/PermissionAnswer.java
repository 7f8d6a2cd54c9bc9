package com.talleza.aggregate.web;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;
import java.util.List;

/** Answers the system's permission question that an activity has open, as the user would. */
public final class PermissionAnswer {
    private static final String ASK = "android.content.pm.action.REQUEST_PERMISSIONS";
    private static final String NAMES = "android.content.pm.extra.REQUEST_PERMISSIONS_NAMES";
    private static final String RESULTS = "android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS";

    private PermissionAnswer() {
    }

    /** Grants those of the asked permissions that are named, denies the others; returns the asked. */
    public static String[] answer(Activity activity, String... granted) {
        ShadowActivity.IntentForResult request;
        do {
            request = shadowOf(activity).getNextStartedActivityForResult();
            assertNotNull("no permission question is open", request);
        } while (!ASK.equals(request.intent.getAction()));
        String[] asked = request.intent.getStringArrayExtra(NAMES);
        List<String> yes = Arrays.asList(granted);
        int[] results = new int[asked.length];
        for (int i = 0; i < asked.length; i++) {
            if (yes.contains(asked[i])) {
                shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked[i]);
            } else {
                results[i] = PackageManager.PERMISSION_DENIED;
            }
        }
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent()
                .putExtra(NAMES, asked)
                .putExtra(RESULTS, results));
        shadowOf(Looper.getMainLooper()).idle();
        return asked;
    }
}
