// Stand-in for RxPermissions under its shrunk name. On subscribe it reads the current grant state
// of each permission (Activity.checkSelfPermission). When all are granted it emits at once.
// Otherwise a headless framework fragment, added to the activity, asks the system for those not
// granted (Fragment.requestPermissions) and the values are emitted only when the user's answer
// reaches its onRequestPermissionsResult; the rationale flag is read after that answer.
package com.c.a;

import android.app.Activity;
import android.app.Fragment;
import android.content.pm.PackageManager;

import a.a.Observable;
import a.a.d.d;

import java.util.ArrayList;
import java.util.List;

public class b {
    private static final int REQUEST_CODE = 42;
    private static final String TAG = "com.c.a.b";

    private final Activity activity;

    public b(Activity activity) {
        this.activity = activity;
    }

    /** emits one Boolean: true when every permission is granted */
    public Observable<Boolean> c(final String... permissions) {
        return new Observable<Boolean>(new Observable.Source<Boolean>() {
            @Override
            public void subscribe(final d<Boolean> consumer) {
                request(permissions, new d<List<a_2>>() {
                    @Override
                    public void a(List<a_2> answer) {
                        boolean all = true;
                        for (a_2 permission : answer) {
                            all &= permission.b;
                        }
                        consumer.a(all);
                    }
                });
            }
        });
    }

    /** emits one a_2 per permission, in the order given */
    public Observable<a_2> d(final String... permissions) {
        return new Observable<a_2>(new Observable.Source<a_2>() {
            @Override
            public void subscribe(final d<a_2> consumer) {
                request(permissions, new d<List<a_2>>() {
                    @Override
                    public void a(List<a_2> answer) {
                        for (a_2 permission : answer) {
                            consumer.a(permission);
                        }
                    }
                });
            }
        });
    }

    private void request(String[] permissions, d<List<a_2>> answer) {
        List<String> notGranted = new ArrayList<String>();
        for (String permission : permissions) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                notGranted.add(permission);
            }
        }
        if (notGranted.isEmpty()) {
            List<a_2> granted = new ArrayList<a_2>();
            for (String permission : permissions) {
                granted.add(new a_2(permission, true, false));
            }
            answer.a(granted);
            return;
        }
        RequestFragment fragment = new RequestFragment();
        fragment.permissions = permissions;
        fragment.answer = answer;
        activity.getFragmentManager().beginTransaction().add(fragment, TAG).commit();
        activity.getFragmentManager().executePendingTransactions();
        fragment.requestPermissions(notGranted.toArray(new String[0]), REQUEST_CODE);
    }

    /** the headless fragment that asks the system and receives the user's answer */
    public static class RequestFragment extends Fragment {
        String[] permissions;
        d<List<a_2>> answer;

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] asked, int[] results) {
            if (requestCode != REQUEST_CODE || answer == null) {
                return;
            }
            List<a_2> states = new ArrayList<a_2>();
            for (String permission : permissions) {
                boolean granted = getActivity().checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
                for (int i = 0; i < asked.length && i < results.length; i++) {
                    if (asked[i].equals(permission)) {
                        granted = results[i] == PackageManager.PERMISSION_GRANTED;
                    }
                }
                boolean rationale = !granted && getActivity().shouldShowRequestPermissionRationale(permission);
                states.add(new a_2(permission, granted, rationale));
            }
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            d<List<a_2>> pending = answer;
            answer = null;
            pending.a(states);
        }
    }
}
