// Stand-in for RxPermissions, returning RxJava Observables. On subscribe it reads the current
// grant state of each permission (Activity.checkSelfPermission). When all are granted it emits at
// once. Otherwise a headless framework fragment, added to the activity, asks the system for those
// not granted (Fragment.requestPermissions) and the values are emitted only when the user's answer
// reaches its onRequestPermissionsResult; the rationale flag is read after that answer.
package com.tbruyelle.rxpermissions2;

import android.app.Activity;
import android.app.Fragment;
import android.content.pm.PackageManager;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.ArrayList;
import java.util.List;

public class RxPermissions {
    private static final int REQUEST_CODE = 42;
    private static final String TAG = "RxPermissions";

    private final Activity activity;

    public RxPermissions(Activity activity) {
        this.activity = activity;
    }

    /** emits one Boolean: true when every permission is granted */
    public Observable<Boolean> request(final String... permissions) {
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(final ObservableEmitter<Boolean> emitter) {
                ask(permissions, new Answer() {
                    @Override
                    public void states(List<Permission> answer) {
                        boolean all = true;
                        for (Permission permission : answer) {
                            all &= permission.granted;
                        }
                        emitter.onNext(all);
                        emitter.onComplete();
                    }
                });
            }
        });
    }

    /** emits one Permission per permission, in the order given */
    public Observable<Permission> requestEach(final String... permissions) {
        return Observable.create(new ObservableOnSubscribe<Permission>() {
            @Override
            public void subscribe(final ObservableEmitter<Permission> emitter) {
                ask(permissions, new Answer() {
                    @Override
                    public void states(List<Permission> answer) {
                        for (Permission permission : answer) {
                            emitter.onNext(permission);
                        }
                        emitter.onComplete();
                    }
                });
            }
        });
    }

    /** receives the state of every asked permission */
    interface Answer {
        void states(List<Permission> answer);
    }

    /**
     * An empty permission list emits true from request() and no items from requestEach() here.
     * RxPermissions throws IllegalArgumentException for it.
     */
    private void ask(String[] permissions, Answer answer) {
        List<String> notGranted = new ArrayList<String>();
        for (String permission : permissions) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                notGranted.add(permission);
            }
        }
        if (notGranted.isEmpty()) {
            List<Permission> granted = new ArrayList<Permission>();
            for (String permission : permissions) {
                granted.add(new Permission(permission, true, false));
            }
            answer.states(granted);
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
        Answer answer;

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] asked, int[] results) {
            if (requestCode != REQUEST_CODE || answer == null) {
                return;
            }
            List<Permission> states = new ArrayList<Permission>();
            for (String permission : permissions) {
                boolean granted = getActivity().checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
                for (int i = 0; i < asked.length && i < results.length; i++) {
                    if (asked[i].equals(permission)) {
                        granted = results[i] == PackageManager.PERMISSION_GRANTED;
                    }
                }
                boolean rationale = !granted && getActivity().shouldShowRequestPermissionRationale(permission);
                states.add(new Permission(permission, granted, rationale));
            }
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            Answer pending = answer;
            answer = null;
            pending.states(states);
        }
    }
}
