/*
 * Spaces a horizontal list with half the spacing above and below every item, and half the spacing
 * to the right of each item except the last, which gets the full spacing. With a spacing of 16 px,
 * the first item gets 16 px left and 8 px right, middle items get 8 px right, and the last item
 * gets 16 px right.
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
class HorizSpaceLayoutDecorationForFileList(
    val context: Context, val spaceValue: Int = R.dimen.padding_layout
) : RecyclerView.ItemDecoration() {

    var space = context.resources.getDimensionPixelSize(spaceValue)

    override fun getItemOffsets(
        outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State
    ) {
        // The base call resets the rect to zero, so any side not set below stays 0.
        super.getItemOffsets(outRect, view, parent, state)
        outRect.top = space / 2
        outRect.bottom = space / 2
        val position = parent.getChildAdapterPosition(view)
        if (position == 0) { // Trí đầu tiên
            outRect.left = space
            outRect.right = space / 2
        } else if (position == (parent.adapter?.itemCount ?: 1) - 1) { // Trí cuối cùng
            outRect.right = space
        } else {
            outRect.right = space / 2
        }
    }
}
