/*
 * Grows a view's height linearly from zero toward a target height.
 */
package com.cyretro.c.amis.common

import android.view.View
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.view.animation.Animation
import android.view.animation.Transformation

class ExpandAnimation(private val v: View, private val targetHeight: Int) : Animation() {

    override fun applyTransformation(interpolatedTime: Float, t: Transformation) {
        // At time 0.5 with targetHeight 300 the height is 150; the final frame switches to
        // WRAP_CONTENT so the content sets the size.
        v.layoutParams.height =
            if (interpolatedTime == 1f) WRAP_CONTENT else (targetHeight * interpolatedTime).toInt()
        v.requestLayout()
    }

    override fun willChangeBounds(): Boolean {
        return true
    }

}
