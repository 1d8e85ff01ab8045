/*
 * An animation listener whose start, repeat and end callbacks all do nothing, for places where a
 * listener object is required.
 */
package com.cyretro.c.amis.screen.main.applist.newfeed.postdetail

import android.view.animation.Animation

class NoOpAnimationListener:Animation.AnimationListener{
    override fun onAnimationRepeat(animation: Animation) {}

    override fun onAnimationEnd(animation: Animation) {}

    override fun onAnimationStart(animation: Animation) {}
}
