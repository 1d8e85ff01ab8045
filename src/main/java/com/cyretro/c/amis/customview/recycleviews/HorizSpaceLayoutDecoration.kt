/*
 * Gives every item half the spacing above and below it, the full spacing before the first item and
 * after the last, and no horizontal gap for the items in between.
 */
package com.cyretro.c.amis.customview.recycleviews

import android.content.Context
import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.cyretro.c.amis.R

/**
 * Set khoảng cách recycle view
 */
class HorizSpaceLayoutDecoration(
    val context: Context, val spaceValue: Int = R.dimen.padding_small
) : RecyclerView.ItemDecoration() {

    /**
     * Resolved once, in pixels, from the dimension resource.
     */
    var space = context.resources.getDimensionPixelSize(spaceValue)

    override fun getItemOffsets(
        outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State
    ) {
        super.getItemOffsets(outRect, view, parent, state)
        outRect.top = space / 2
        outRect.bottom = space / 2

        val position = parent.getChildAdapterPosition(view)
        if (position == 0) { // Trí đầu tiên
            outRect.left = space
        } else if (position == (parent.adapter?.itemCount ?: 1) - 1) { // Trí cuối cùng
            outRect.right = space
        } else {
            outRect.right = 0
            outRect.left = 0
        }
    }
}
