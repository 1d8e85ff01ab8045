package com.cyretro.c.amis.screen.main.applist.group.pinnedgroup

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.cyretro.c.amis.common.MISACommon

/**
 * Spacing of the horizontal pinned-group strip: a gap before each item, and one after the last.
 */
class Decorator(private val context: Context) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val gap = MISACommon.convertDpToPx(8f, context)
        val isLast = parent.getChildAdapterPosition(view) == (parent.adapter?.itemCount ?: 0) - 1
        outRect.set(gap, gap, if (isLast) gap else 0, gap)
    }
}
