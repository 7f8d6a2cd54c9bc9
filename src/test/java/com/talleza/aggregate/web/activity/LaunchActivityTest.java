/*
 * Tests the launch screen's decision path. Without a working network, an error dialog appears, and
 * its button finishes the screen. With a network, a one-button guide appears when the stored
 * version name differs from the app's. After the guide, any missing phone or location permissions
 * are requested, and the main web screen opens only when both are granted. The launch helper
 * grants the given permissions and clears the static DialogHelper.dialog before each build, so a
 * dialog left from an earlier launch in the same test is not taken for a new one.
 */
package com.talleza.aggregate.web.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import com.brateria.bank.apps.qrcode.scan.dialog.DialogHelper;
import com.brateria.bank.apps.qrcode.scan.dialog.TipDialog;
import com.talleza.aggregate.web.PermissionAnswer;
import com.talleza.aggregate.web.R;
import com.talleza.aggregate.web.util.AndroidUtil;
import com.talleza.aggregate.web.util.printer.UIRingConfirmDialog;
import com.talleza.aggregate.web.util.shared.MSharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class LaunchActivityTest {
    private static final String PHONE = Manifest.permission.READ_PHONE_STATE;
    private static final String LOC = Manifest.permission.ACCESS_COARSE_LOCATION;
    private final Application app = RuntimeEnvironment.getApplication();

    private LaunchActivity launch(String... granted) {
        shadowOf(app).grantPermissions(granted);
        DialogHelper.dialog = null;
        return Robolectric.buildActivity(LaunchActivity.class).setup().get();
    }

    private void tapGuide() {
        ((UIRingConfirmDialog) ShadowDialog.getLatestDialog()).getPositiveButton().performClick();
    }

    /**
     * Drains every started intent and returns the first one that names a component, or null if
     * none does; because it drains them, a later call sees only starts made after this one.
     */
    private static String opened(LaunchActivity a) {
        // the permission request is an activity start too; only a component start is a screen
        for (Intent i; (i = shadowOf(a).getNextStartedActivity()) != null; ) {
            if (i.getComponent() != null) {
                return i.getComponent().getClassName();
            }
        }
        return null;
    }

    @Test
    public void offlineShowsMessageWhoseButtonFinishes() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo connecting = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTING,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTING);
        // A missing network and one that is still connecting both count as offline.
        for (NetworkInfo info : new NetworkInfo[]{null, connecting}) {
            shadowOf(cm).setActiveNetworkInfo(info);
            LaunchActivity a = launch(PHONE, LOC);
            TipDialog d = DialogHelper.dialog;
            assertEquals("网络连接失败，请检查网络并重试", d.getMessageView().getText().toString());
            assertTrue(d.isShowing());
            assertFalse(a.isFinishing());
            // The confirm button closes the dialog and finishes the screen without opening
            // anything.
            d.getConfirmButton().performClick();
            assertFalse(d.isShowing());
            assertTrue(a.isFinishing());
            assertNull(opened(a));
        }
    }

    @Test
    public void firstRunGuideThenBothGrantedOpensMainScreen() {
        LaunchActivity a = launch(PHONE, LOC);
        UIRingConfirmDialog guide = (UIRingConfirmDialog) ShadowDialog.getLatestDialog();
        assertTrue(guide.isShowing());
        // The guide has only one button, since its negative part is hidden, and nothing opens
        // until it is confirmed.
        assertEquals(app.getString(R.string.ui_first_module_text), guide.getUiDialogMessage1().getText().toString());
        assertEquals(View.GONE, guide.getNegativeLayout().getVisibility());
        assertNull(opened(a));
        guide.getPositiveButton().performClick();
        assertFalse(guide.isShowing());
        assertEquals(AggregateWebActivity.class.getName(), opened(a));
        assertTrue(a.isFinishing());
    }

    @Test
    public void guideAsksForMissingPermissionsAndActsOnTheAnswer() {
        // nothing granted: nothing shows until the answer, and granting both there opens the main screen
        shadowOf(app).denyPermissions(PHONE, LOC);
        LaunchActivity a = launch();
        tapGuide();
        assertNull(DialogHelper.dialog);
        // When the answer passes both permissions, no warning dialog appears and the main screen
        // opens; the calls below pass none and get warnings instead.
        assertArrayEquals(new String[]{PHONE, LOC}, PermissionAnswer.answer(a, PHONE, LOC));
        assertNull(DialogHelper.dialog);
        assertEquals(AggregateWebActivity.class.getName(), opened(a));

        // only the missing ones are asked; a denial in the answer warns, phone first
        String phoneWarning = "电话权限未开启", locationWarning = "定位权限未开启";
        // The rows line up by index. With nothing granted, both permissions are asked and the
        // phone warning shows first; with phone granted, only location is asked; with location
        // granted, only phone is asked.
        String[][] granted = {{}, {PHONE}, {LOC}};
        String[][] asked = {{PHONE, LOC}, {LOC}, {PHONE}};
        String[] warning = {phoneWarning, locationWarning, phoneWarning};
        for (int i = 0; i < granted.length; i++) {
            shadowOf(app).denyPermissions(PHONE, LOC);
            a = launch(granted[i]);
            tapGuide();
            assertArrayEquals(asked[i], PermissionAnswer.answer(a));
            assertEquals(warning[i], DialogHelper.dialog.getTitleView().getText().toString());
            assertTrue(DialogHelper.dialog.isShowing());
            assertNull(opened(a));
            assertFalse(a.isFinishing());
        }
    }

    @Test
    public void guideOnlyWhenStoredVersionDiffers() {
        // Storing the app's own version name suppresses the guide and opens the main screen at
        // once; any other stored name, such as "0.0.1", brings the guide back.
        MSharedPreferences.setGndhVersionName(AndroidUtil.getClientVersion());
        LaunchActivity a = launch(PHONE, LOC);
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(AggregateWebActivity.class.getName(), opened(a));

        MSharedPreferences.setGndhVersionName("0.0.1");
        a = launch(PHONE, LOC);
        assertTrue(ShadowDialog.getLatestDialog() instanceof UIRingConfirmDialog);
        assertNull(opened(a));
    }
}
