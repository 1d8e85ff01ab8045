/*
 * Turns raw touch events on a view into four swipe callbacks. onTouch feeds each event to a
 * GestureDetector, whose inner listener measures a fling's travel and speed and calls the matching
 * open method for subclasses to override. The larger axis of movement decides horizontal versus
 * vertical, and the fling must pass both thresholds to count.
 */
package com.cyretro.c.amis.customview

import android.content.Context
import android.view.GestureDetector
import android.view.GestureDetector.SimpleOnGestureListener
import android.view.MotionEvent
import android.view.View
import kotlin.math.abs

open class OnSwipeTouchListener(ctx: Context) : View.OnTouchListener {

    private val gestureDetector = GestureDetector(ctx, SwipeGestureListener())

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        return gestureDetector.onTouchEvent(event)
    }


    inner class SwipeGestureListener : SimpleOnGestureListener() {
        /**
         * Claiming the down event keeps the detector receiving the rest of the gesture; without it
         * onFling would not be reached.
         */
        override fun onDown(e: MotionEvent): Boolean {
            return true
        }

        override fun onFling(
            e1: MotionEvent?,
            e2: MotionEvent,
            velocityX: Float,
            velocityY: Float
        ): Boolean {
            return try {
                // If the start event is missing, both differences become zero, so no swipe fires.
                val diffY = e2.y - (e1?.y ?: e2.y)
                val diffX = e2.x - (e1?.x ?: e2.x)
                if (abs(diffX) > abs(diffY)) {
                    if (abs(diffX) > SWIPE_THRESHOLD && abs(velocityX) > SWIPE_VELOCITY_THRESHOLD) {
                        // Example: moving from x=50 to x=300 at 1500 px/s with little vertical
                        // travel gives diffX=250, which passes both 100 thresholds, so
                        // onSwipeRight runs.
                        if (diffX > 0) {
                            onSwipeRight()
                        } else {
                            onSwipeLeft()
                        }
                        return true
                    }
                } else {
                    if (abs(diffY) > SWIPE_THRESHOLD && abs(velocityY) > SWIPE_VELOCITY_THRESHOLD) {
                        if (diffY > 0) {
                            onSwipeBottom()
                        } else {
                            onSwipeTop()
                        }
                        return true
                    }
                }
                false
            } catch (exception: Exception) {
                exception.printStackTrace()
                false
            }
        }
    }

    open fun onSwipeRight() {}

    open fun onSwipeLeft() {}

    open fun onSwipeTop() {}

    open fun onSwipeBottom() {}


    companion object {
        private const val SWIPE_THRESHOLD = 100
        private const val SWIPE_VELOCITY_THRESHOLD = 100
    }
}
