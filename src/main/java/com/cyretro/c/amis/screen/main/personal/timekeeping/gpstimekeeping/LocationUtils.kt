package com.cyretro.c.amis.screen.main.personal.timekeeping.gpstimekeeping

import android.annotation.SuppressLint
import android.content.Context
import android.os.Looper
import com.cyretro.c.amis.common.MISACommon
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices

/**
 * Asks the fused location provider for location updates while the GPS check-in screen is
 * started, and hands each result to the listener.
 */
class LocationUtils(context: Context, private val listener: LocationListener) {
    private val client = LocationServices.getFusedLocationProviderClient(context)
    private val callback = object : LocationCallback() {
        override fun onLocationResult(result: LocationResult?) {
            if (result != null && result.locations.isNotEmpty()) listener.locationResponse(result)
        }
    }

    /**
     * Starts high-accuracy updates every 5 seconds; the screen has asked for the location
     * permission before it opens.
     */
    @SuppressLint("MissingPermission")
    fun inicializeLocation() {
        try {
            val request = LocationRequest.create()
                .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                .setInterval(5000)
                .setFastestInterval(2000)
            client.requestLocationUpdates(request, callback, Looper.getMainLooper())
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    fun stopUpdateLocation() {
        client.removeLocationUpdates(callback)
    }
}
