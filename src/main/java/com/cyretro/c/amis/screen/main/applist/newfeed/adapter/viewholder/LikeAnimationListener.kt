/*
 * Chains two animations on the like icon: when the watched animation ends, endAnimation starts on
 * the ivLike image inside the given view. Start and repeat events are ignored.
 */
package com.cyretro.c.amis.screen.main.applist.newfeed.adapter.viewholder

import android.view.View
import android.view.animation.Animation
import androidx.appcompat.widget.AppCompatImageView
import com.cyretro.c.amis.R

internal class LikeAnimationListener(
    private val view: View,
    private val endAnimation: Animation
) : Animation.AnimationListener {

    override fun onAnimationStart(animation: Animation) = Unit

    override fun onAnimationRepeat(animation: Animation) = Unit

    override fun onAnimationEnd(animation: Animation) {
        view.findViewById<AppCompatImageView>(R.id.ivLike).startAnimation(endAnimation)
    }
}
