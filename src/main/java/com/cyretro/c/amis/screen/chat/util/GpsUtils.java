/*
 * Obtains one device location fix through the Google Play services fused location provider, and
 * checks that the device's location settings allow it. The constructor builds one shared
 * high-accuracy LocationRequest, which both the settings check and the update request use, plus a
 * callback that hands each non-null fix to the GetLocation listener and then unregisters itself.
 * getLocation starts updates when a location permission is held and MISACommon.checkNetwork
 * passes; otherwise it asks for permissions. turnGPSOn reports true at once when GPS is on;
 * otherwise it runs the settings check, and a failure there may open a system resolution dialog.
 */
package com.cyretro.c.amis.screen.chat.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.location.SettingsClient;
import com.cyretro.c.amis.screen.chat.common.MISACommon;

public class GpsUtils {
    public static final int GPS_REQUEST = 1001;
    /**
     * Request code passed to ActivityCompat.requestPermissions, so the user's answer reaches the
     * Activity's onRequestPermissionsResult with 1000.
     */
    public static final int LOCATION_REQUEST = 1000;
    /**
     * Must be an Activity because it hosts the resolution dialog and scopes the settings-check
     * task listeners.
     */
    private Activity context;
    private SettingsClient mSettingsClient;
    private LocationSettingsRequest mLocationSettingsRequest;
    private LocationCallback locationCallback;
    private LocationRequest locationRequest;
    private FusedLocationProviderClient mFusedLocationClient;
    private LocationManager locationManager;
    private GetLocation getLocation;
    /**
     * Request code handed to startResolutionForResult, so the settings dialog's outcome reaches
     * the Activity's onActivityResult as 1001, the same value as GPS_REQUEST.
     */
    public static final int REQUEST_PERMESSION_LOCATION = 1001;
    /**
     * Set by the latest getLocation call and passed back with every fix.
     */
    private boolean isMylocation;

    public interface onGpsListener {
        /**
         * The shown code only ever passes true; a failed settings check goes to
         * handleLocationSettingsError and never reaches this listener.
         */
        void gpsStatus(boolean isGPSEnable);
    }

    public interface GetLocation {
        void onLocation(Location location, boolean isMylocation);
    }

    /**
     * Creates the clients and the shared request once; nothing is requested from the location
     * service until getLocation or turnGPSOn is called.
     */
    @SuppressLint("MissingPermission")
    public GpsUtils(Activity context, GetLocation getLocation) {
        this.context = context;
        this.getLocation = getLocation;
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        mSettingsClient = LocationServices.getSettingsClient(context);
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(context);
        locationRequest = LocationRequest.create();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        // Both values are in milliseconds: a preferred interval of 10 s, and updates never
        // delivered faster than every 2 s.
        locationRequest.setInterval(10000L);
        locationRequest.setFastestInterval(2000L);
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                .addLocationRequest(locationRequest);
        // Built from the same locationRequest, so the settings check asks for exactly what
        // getLocation later requests.
        mLocationSettingsRequest = builder.build();
        builder.setAlwaysShow(true);
        locationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                if (locationResult == null) {
                    return;
                }
                // A result can carry several locations, and each non-null one is reported with
                // removeLocationUpdates called after it, so a batch of two fixes produces two
                // onLocation calls.
                for (Location location : locationResult.getLocations()) {
                    if (location != null) {
                        if (getLocation != null) {
                            getLocation.onLocation(location, isMylocation);
                        }
                        // Only a single fix is needed, so stop listening
                        if (mFusedLocationClient != null) {
                            mFusedLocationClient.removeLocationUpdates(locationCallback);
                        }
                    }
                }
            }
        };

    }

    /**
     * e must be an ApiException, as the cast requires. RESOLUTION_REQUIRED opens the system
     * dialog. SETTINGS_CHANGE_UNAVAILABLE logs the problem and shows a long toast. Any other
     * status code is ignored, and the onGpsListener is never told of the failure.
     */
    private void handleLocationSettingsError(Exception e) {
        int statusCode = ((ApiException) e).getStatusCode();
        switch (statusCode) {
            case CommonStatusCodes.RESOLUTION_REQUIRED:
                // Location settings are not satisfied, but could be fixed by showing the
                // user a dialog.
                ResolvableApiException rae = (ResolvableApiException) e;
                try {
                    rae.startResolutionForResult(context, REQUEST_PERMESSION_LOCATION);
                } catch (IntentSender.SendIntentException sie) {
                    Log.i("ContentValues", "PendingIntent unable to execute request.");
                }
                break;
            case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                String errorMessage = "Location settings are inadequate, and cannot be " +
                        "fixed here. Fix in Settings.";
                Log.e("ContentValues", errorMessage);
                Toast.makeText(context, errorMessage, Toast.LENGTH_LONG).show();

        }
    }

    /**
     * Either fine or coarse permission is enough to start updates. Without either, this call only
     * requests permissions and starts no updates. With permission but a failed network check, it
     * returns silently and no callback follows.
     */
    @SuppressLint("MissingPermission")
    public void getLocation(Activity activity, boolean isMylocation) {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED
                ||
                ContextCompat
                        .checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION)
                        == PackageManager.PERMISSION_GRANTED) {
            if (MISACommon.checkNetwork(activity)) {
                // Set before the request, because the callback reads this field when a fix
                // arrives.
                this.isMylocation = isMylocation;
                mFusedLocationClient.requestLocationUpdates(locationRequest, locationCallback,
                        null /* Looper */);
            }
        } else {
            ActivityCompat.requestPermissions(activity, new String[]{
                            Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.ACCESS_COARSE_LOCATION},
                    GpsUtils.LOCATION_REQUEST);
        }
    }

    /**
     * When the GPS provider is on, the listener hears true immediately and no settings check runs.
     * Otherwise the check runs asynchronously, and its listeners are tied to the Activity, so Play
     * services removes them when it stops.
     */
    public void turnGPSOn(onGpsListener isGPSEnable) {
        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            if (isGPSEnable != null) {
                isGPSEnable.gpsStatus(true);
            }
            return;
        } else
            mSettingsClient
                    .checkLocationSettings(mLocationSettingsRequest)
                    .addOnSuccessListener(context, locationSettingsResponse -> {
                        if (isGPSEnable != null) isGPSEnable.gpsStatus(true);
                    })
                    .addOnFailureListener(context, e -> handleLocationSettingsError(e));
    }
}
