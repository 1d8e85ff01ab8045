package com.cyretro.c.amis.customview.recycleviews

import android.content.Context

import androidx.recyclerview.widget.LinearLayoutManager

/**
 * Lets a caller switch vertical scrolling off and on again. The flag starts true and can only
 * narrow what LinearLayoutManager already allows.
 */
class LinearLayoutManagerDisableScroll(context: Context) :
    LinearLayoutManager(context) {
    private var isScrollEnabled = true
    override fun canScrollVertically(): Boolean {
        // Similarly you can customize "canScrollHorizontally()" for managing horizontal scroll
        return isScrollEnabled && super.canScrollVertically()
    }

    /**
     * Takes effect the next time RecyclerView asks canScrollVertically.
     */
    fun setScrollEnabled(canScroll: Boolean) {
        isScrollEnabled = canScroll
    }

}
