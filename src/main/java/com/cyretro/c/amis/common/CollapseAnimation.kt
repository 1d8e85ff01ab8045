/*
 * Shrinks a view's height linearly from its initial value toward zero, then sets it to GONE on the
 * final frame.
 */
package com.cyretro.c.amis.common

import android.view.View
import android.view.animation.Animation
import android.view.animation.Transformation

class CollapseAnimation(private val v: View, private val initialHeight: Int) : Animation() {

    override fun applyTransformation(interpolatedTime: Float, t: Transformation) {
        if (interpolatedTime == 1f) {
            v.visibility = View.GONE
        } else {
            val params = v.layoutParams
            // With initialHeight 200 at time 0.25, the height becomes 200 - 50 = 150.
            params.height = initialHeight - (initialHeight * interpolatedTime).toInt()
            v.requestLayout()
        }
    }

    override fun willChangeBounds(): Boolean {
        return true
    }

}
