// Stand-in for the RxPermissions 3 library (com.tbruyelle.rxpermissions3): runtime permission requests as an Observable.
package com.tbruyelle.rxpermissions3;

import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;

public class RxPermissions {

    private static final String TAG = "RxPermissionsStandIn";
    private static final int REQUEST_CODE = 42;

    private final FragmentActivity activity;

    public RxPermissions(@NonNull FragmentActivity activity) {
        this.activity = activity;
    }

    /**
     * Emits one value, true when every permission is granted, then completes. Permissions not yet
     * granted are asked through the activity (a headless fragment receives the answer). Call on
     * the main thread.
     */
    public Observable<Boolean> request(final String... permissions) {
        return Observable.create(emitter -> {
            final List<String> missing = new ArrayList<>();
            for (String p : permissions) {
                if (ContextCompat.checkSelfPermission(activity, p) != PackageManager.PERMISSION_GRANTED) {
                    missing.add(p);
                }
            }
            if (missing.isEmpty()) {
                emitter.onNext(true);
                emitter.onComplete();
                return;
            }
            FragmentManager fm = activity.getSupportFragmentManager();
            PermissionFragment fragment = (PermissionFragment) fm.findFragmentByTag(TAG);
            if (fragment == null) {
                fragment = new PermissionFragment();
                fm.beginTransaction().add(fragment, TAG).commitNowAllowingStateLoss();
            }
            fragment.ask(missing.toArray(new String[0]), emitter);
        });
    }

    /** Headless fragment that asks for permissions and hands back the result. */
    public static class PermissionFragment extends Fragment {
        private final List<ObservableEmitter<Boolean>> waiting = new ArrayList<>();

        public PermissionFragment() {
            setRetainInstance(true);
        }

        void ask(String[] permissions, ObservableEmitter<Boolean> emitter) {
            waiting.add(emitter);
            requestPermissions(permissions, REQUEST_CODE);
        }

        @Override
        @SuppressWarnings("deprecation")
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                               @NonNull int[] grantResults) {
            if (requestCode != REQUEST_CODE) return;
            boolean granted = grantResults.length > 0;
            for (int r : grantResults) {
                if (r != PackageManager.PERMISSION_GRANTED) granted = false;
            }
            // An answer for one request is taken as the answer for the oldest waiting subscriber.
            if (waiting.isEmpty()) return;
            ObservableEmitter<Boolean> emitter = waiting.remove(0);
            if (!emitter.isDisposed()) {
                emitter.onNext(granted);
                emitter.onComplete();
            }
        }
    }
}
