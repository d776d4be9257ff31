/* Stand-in for RxPermissions (com.tbruyelle.rxpermissions2.RxPermissions, RxJava 2): permissions
 * already granted (ContextCompat.checkSelfPermission) are answered at once; the others are asked
 * from Android through a headless fragment added to the activity, and answered from its
 * onRequestPermissionsResult. */
package com.tbruyelle.rxpermissions2;

import android.app.Activity;
import android.app.Fragment;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

public class RxPermissions {
    private static final String TAG = "RxPermissions";
    private final Activity activity;

    public RxPermissions(Activity activity) {
        this.activity = activity;
    }

    /** One value: true when every permission is granted. */
    public Observable<Boolean> request(String... permissions) {
        return requestEach(permissions).all(permission -> permission.granted).toObservable();
    }

    /** One Permission per name asked. */
    public Observable<Permission> requestEach(String... permissions) {
        return Observable.defer(() -> {
            List<Permission> granted = new ArrayList<>();
            List<String> missing = new ArrayList<>();
            for (String name : permissions) {
                if (ContextCompat.checkSelfPermission(activity, name) == PackageManager.PERMISSION_GRANTED) {
                    granted.add(new Permission(name, true));
                } else {
                    missing.add(name);
                }
            }
            if (missing.isEmpty()) {
                return Observable.fromIterable(granted);
            }
            PermissionsFragment fragment = (PermissionsFragment) activity.getFragmentManager().findFragmentByTag(TAG);
            if (fragment == null) {
                fragment = new PermissionsFragment();
                activity.getFragmentManager().beginTransaction().add(fragment, TAG).commitNow();
            }
            PublishSubject<Permission> answers = PublishSubject.create();
            // Only one request can be pending per activity here. A second call before the system
            // answers replaces this subject, so the first stream never gets its answers or
            // completes. RxPermissions instead keeps a subject for each pending permission name.
            fragment.answers = answers;
            fragment.requestPermissions(missing.toArray(new String[0]), 42);
            return Observable.fromIterable(granted).concatWith(answers);
        });
    }

    /** Headless fragment that receives the system's answer. */
    public static class PermissionsFragment extends Fragment {
        PublishSubject<Permission> answers;

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            PublishSubject<Permission> subject = answers;
            answers = null;
            if (subject == null) {
                return;
            }
            for (int i = 0; i < permissions.length; i++) {
                subject.onNext(new Permission(permissions[i], grantResults[i] == PackageManager.PERMISSION_GRANTED));
            }
            subject.onComplete();
        }
    }
}
