package com.cyretro.c.amis.screen.main.applist.newfeed.adapter.viewholder

import android.view.animation.Animation

/**
 * A listener that does nothing, for animations that need no callbacks.
 */
internal class EmptyAnimationListener : Animation.AnimationListener {

    override fun onAnimationStart(animation: Animation) = Unit

    override fun onAnimationRepeat(animation: Animation) = Unit

    override fun onAnimationEnd(animation: Animation) = Unit
}
