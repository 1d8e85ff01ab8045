/*
 * Passes the process-wide ON_START and ON_STOP events to AMISApplication's foreground flag. It has
 * no effect until setAppLifeCycleObserver registers it.
 */
package com.cyretro.c.amis

import android.util.Log

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

class AppLifecycleObserver(private val application: AMISApplication) : LifecycleObserver {

    private fun changeStateApp() {
        application.isAppOnForceGround = !application.isAppOnForceGround
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onEnterBackground() {
        application.isAppOnForceGround = false
        Log.e("APP_LIFECYCLE", "ON_STOP")
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onEnterForeground() {
        // The flag is set before isShowEnterPassCode is reset. The passcode check on this start
        // therefore uses the value left over from before.
        application.isAppOnForceGround = true
        application.isShowEnterPassCode = true
        Log.e("APP_LIFECYCLE", "ON_START")
    }
}
