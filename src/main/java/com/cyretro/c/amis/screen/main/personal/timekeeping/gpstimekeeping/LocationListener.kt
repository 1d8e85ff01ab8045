/*
 * Single-method callback that passes a Play services LocationResult to whatever implements it.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.gpstimekeeping

import com.google.android.gms.location.LocationResult

interface LocationListener {
    fun locationResponse(locationResult: LocationResult)
}
