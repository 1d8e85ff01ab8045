// Stand-in for RxPermissions: asks Android for permissions through a helper fragment and emits the result as an Observable.
package com.tbruyelle.rxpermissions2;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.subjects.ReplaySubject;

public class RxPermissions {
    private static final String TAG = "RxPermissions";
    private final Context context;
    private final FragmentManager fragmentManager;

    public RxPermissions(FragmentActivity activity) {
        context = activity;
        fragmentManager = activity.getSupportFragmentManager();
    }

    public RxPermissions(Fragment fragment) {
        context = fragment.requireContext();
        fragmentManager = fragment.getChildFragmentManager();
    }

    /** The helper fragment, added the first time permissions are asked for. */
    private RxPermissionsFragment fragment() {
        RxPermissionsFragment f = (RxPermissionsFragment) fragmentManager.findFragmentByTag(TAG);
        if (f == null) {
            f = new RxPermissionsFragment();
            fragmentManager.beginTransaction().add(f, TAG).commitNow();
        }
        return f;
    }

    /**
     * One Permission for all the names: granted when every one is granted, with the rationale flag
     * when a refused one should be explained.
     */
    public Observable<Permission> requestEachCombined(String... permissions) {
        return Observable.defer(() -> {
            List<Observable<Permission>> results = new ArrayList<>();
            Map<String, ReplaySubject<Permission>> asked = new HashMap<>();
            for (String p : permissions) {
                if (ContextCompat.checkSelfPermission(context, p) == PackageManager.PERMISSION_GRANTED) {
                    results.add(Observable.just(new Permission(p, true, false)));
                } else {
                    // A permission already being asked for gets a new subject that replaces the
                    // pending one in the fragment; the library reuses the pending subject, so
                    // every caller waiting on it gets the answer.
                    ReplaySubject<Permission> subject = ReplaySubject.create();
                    asked.put(p, subject);
                    results.add(subject);
                }
            }
            if (!asked.isEmpty()) fragment().request(asked.keySet().toArray(new String[0]), asked);
            return Observable.concat(results).toList().toObservable().map(list -> {
                boolean granted = true, rationale = false;
                StringBuilder names = new StringBuilder();
                for (Permission p : list) {
                    if (names.length() > 0) names.append(", ");
                    names.append(p.name);
                    granted &= p.granted;
                    rationale |= p.shouldShowRequestPermissionRationale;
                }
                return new Permission(names.toString(), granted, rationale);
            });
        });
    }
}
