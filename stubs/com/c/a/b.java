// Stand-in for RxPermissions under its shrunk name. On subscribe it reads the current grant state
// of each permission (Activity.checkSelfPermission), asks the system for those not granted with
// one Activity.requestPermissions(notGranted, REQUEST_CODE) call (none when all are granted), and
// emits that current state; the user's answer is not waited for.
package com.c.a;

import android.app.Activity;
import android.content.pm.PackageManager;

import a.a.Observable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

public class b {
    private static final int REQUEST_CODE = 42;

    private final Activity activity;

    public b(Activity activity) {
        this.activity = activity;
    }

    /** emits one Boolean: true when every permission is granted */
    public Observable<Boolean> c(final String... permissions) {
        return new Observable<Boolean>(new Callable<List<Boolean>>() {
            @Override
            public List<Boolean> call() {
                boolean all = true;
                for (a_2 permission : check(permissions)) {
                    all &= permission.b;
                }
                return Collections.singletonList(all);
            }
        });
    }

    /** emits one a_2 per permission, in the order given */
    public Observable<a_2> d(final String... permissions) {
        return new Observable<a_2>(new Callable<List<a_2>>() {
            @Override
            public List<a_2> call() {
                return check(permissions);
            }
        });
    }

    private List<a_2> check(String[] permissions) {
        List<a_2> result = new ArrayList<a_2>();
        List<String> notGranted = new ArrayList<String>();
        for (String permission : permissions) {
            boolean granted = activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
            boolean rationale = !granted && activity.shouldShowRequestPermissionRationale(permission);
            result.add(new a_2(permission, granted, rationale));
            if (!granted) {
                notGranted.add(permission);
            }
        }
        if (!notGranted.isEmpty()) {
            activity.requestPermissions(notGranted.toArray(new String[0]), REQUEST_CODE);
        }
        return result;
    }
}
