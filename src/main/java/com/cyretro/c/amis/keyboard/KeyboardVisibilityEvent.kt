package com.cyretro.c.amis.keyboard

import android.app.Activity
import android.graphics.Rect
import android.view.ViewTreeObserver

/**
 * Tells a listener when the soft keyboard opens or closes: the keyboard is taken as open when the
 * visible part of the activity's window is less than 85% of its root view.
 */
object KeyboardVisibilityEvent {
    private const val KEYBOARD_MIN_HEIGHT_RATIO = 0.15

    @JvmStatic
    fun setEventListener(activity: Activity, listener: KeyboardVisibilityEventListener): Unregistrar {
        val root = activity.window.decorView.rootView
        var wasOpen = false
        val layoutListener = ViewTreeObserver.OnGlobalLayoutListener {
            val visible = Rect().also { root.getWindowVisibleDisplayFrame(it) }
            val isOpen = root.height - visible.height() > root.height * KEYBOARD_MIN_HEIGHT_RATIO
            if (isOpen != wasOpen) {
                wasOpen = isOpen
                listener.onVisibilityChanged(isOpen)
            }
        }
        root.viewTreeObserver.addOnGlobalLayoutListener(layoutListener)
        return Unregistrar { root.viewTreeObserver.removeOnGlobalLayoutListener(layoutListener) }
    }
}
