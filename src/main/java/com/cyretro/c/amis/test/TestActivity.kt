/*
 * Test screen that puts markers on a map fragment. onCreate loads the layout, then waits for the
 * map asynchronously and stores it in googleMap, which viewSnapShot and the listeners use. A long
 * press opens a confirmation dialog whose callback adds a marker at the pressed point. The camera
 * starts at a fixed point at zoom 16. Each camera change clears the map below zoom 18 or adds
 * random markers over the visible area, then shows the zoom in a toast.
 */
package com.cyretro.c.amis.test

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import com.cyretro.c.amis.R
import com.cyretro.c.amis.customview.MisaToast
import com.cyretro.c.amis.screen.main.personal.timekeeping.leaveapplication.ModernDialogConfirm

import kotlin.random.Random

class TestActivity : AppCompatActivity() {
    /**
     * Null until getMapAsync delivers the map, so every use goes through safe calls.
     */
    var googleMap: GoogleMap? = null
    private fun viewSnapShot(lat: Double, lng: Double) {
        googleMap?.addMarker(MarkerOptions().position(LatLng(lat, lng)))
        // Jumps without animation to the point at zoom 16; zooming out past 6 is then blocked.
        googleMap?.moveCamera(CameraUpdateFactory.newLatLngZoom(LatLng(lat, lng), 16F))
        googleMap?.setMinZoomPreference(6F)

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_test)

        // The cast throws if R.id.mapview is not a SupportMapFragment.
        val mapFragment = supportFragmentManager.findFragmentById(
            R.id.mapview
        ) as SupportMapFragment
        mapFragment.getMapAsync { map ->
            googleMap = map
            if (map != null) {

                map.setOnMapLongClickListener { lng ->
                    ModernDialogConfirm.newInstance(
                        "Thêm địa chỉ?",
                        "Thông báo",
                        this.getString(R.string.confirm),
                        this.getString(R.string.string_cancel_lower),
                        {
                            // Adds a marker at the long-pressed position with hue 0.
                            googleMap?.addMarker(
                                MarkerOptions().position(lng)
                                    .icon(BitmapDescriptorFactory.defaultMarker(0F))
                            )
                        }
                    )
                        .show(this.supportFragmentManager)
                }
            }
            // Runs after the map is stored, even when the null check above fails, so it uses
            // googleMap.
            viewSnapShot(20.432896745730233, 106.18086611471409)
            googleMap?.setOnCameraChangeListener {
                // Below zoom 18, clear removes every marker, including the initial one and any
                // added by long press.
                if (it.zoom < 18) {
                    googleMap?.clear()
                } else {
                    // Each random marker lies between the southwest and northeast corners of the
                    // visible area.
                    val bounds = googleMap?.projection?.visibleRegion?.latLngBounds
                    // The range 0..10 is inclusive, so each camera change at zoom 18 or more adds
                    // 11 markers; they pile up until the zoom drops below 18.
                    for (i in 0..10) {
                        googleMap?.addMarker(
                            MarkerOptions().position(
                                LatLng(
                                    Random.nextDouble(
                                        bounds?.southwest?.latitude ?: 0.0,
                                        bounds?.northeast?.latitude ?: 0.0
                                    ),
                                    Random.nextDouble(
                                        bounds?.southwest?.longitude ?: 0.0,
                                        bounds?.northeast?.longitude ?: 0.0
                                    )
                                )
                            )
                        )
                    }
                }
                // Shown on every camera change, whichever branch ran.
                MisaToast(this, it.zoom.toString(), 0).show()
            }

        }
    }
}
