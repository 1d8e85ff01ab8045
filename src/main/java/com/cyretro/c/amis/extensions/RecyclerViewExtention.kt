/*
 * Adds two RecyclerView helpers: one attaches a scroll listener that coordinates the list with a
 * SwipeRefreshLayout, and one replays a layout animation on the list's children.
 */
package com.cyretro.c.amis.extensions

import android.view.animation.AnimationUtils

import androidx.annotation.AnimRes
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.cyretro.c.amis.customview.recycleviews.RecyclerViewSwipeToRefresh

fun RecyclerView.fixSwipeToRefresh(refreshLayout: SwipeRefreshLayout) {
    this.addOnScrollListener(RecyclerViewSwipeToRefresh(refreshLayout))
}

fun RecyclerView.runAnimationLeftRight(@AnimRes anim: Int) {
    try {
        val context = this.context
        val resId = anim
        val recyclerViewAnimation = AnimationUtils.loadLayoutAnimation(context, resId)
        this.layoutAnimation = recyclerViewAnimation
        // Scheduling makes the animation run on the next layout pass; failures such as an invalid
        // animation resource are only printed.
        this.scheduleLayoutAnimation()
    } catch (ex: Exception) {
        ex.printStackTrace()
    }
}
