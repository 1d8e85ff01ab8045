/*
 * Answers the fused location client's update requests from LocationManager's last known GPS
 * location, which CheckinTest sets with simulateLocation; removing updates does nothing.
 */
package com.cyretro.c.amis.timekeeping;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.List;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Play services' fused location provider on a device without Play services: each request for
 * updates gets the device's last GPS fix (as the test put it into the LocationManager).
 */
@Implements(FusedLocationProviderClient.class)
public class CheckinLocationShadow {
    @Implementation
    public Task<Void> requestLocationUpdates(LocationRequest request, LocationCallback callback, Looper looper) {
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Location fix = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        // One result is posted to the caller's looper per request, and no further updates follow.
        // With no last fix, the callback never runs.
        if (fix != null) new Handler(looper).post(() -> callback.onLocationResult(LocationResult.create(List.of(fix))));
        // The returned task is already complete with no value, so callers waiting on it go on at
        // once.
        return Tasks.forResult(null);
    }

    @Implementation
    public Task<Void> removeLocationUpdates(LocationCallback callback) {
        return Tasks.forResult(null);
    }
}
