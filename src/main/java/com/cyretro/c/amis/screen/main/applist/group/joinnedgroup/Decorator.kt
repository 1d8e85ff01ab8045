package com.cyretro.c.amis.screen.main.applist.group.joinnedgroup

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.cyretro.c.amis.common.MISACommon

/**
 * Spacing of a vertical group list: a gap above each row but the first.
 */
class Decorator(private val context: Context) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val gap = MISACommon.convertDpToPx(8f, context)
        outRect.set(gap * 2, if (parent.getChildAdapterPosition(view) == 0) 0 else gap, gap * 2, 0)
    }
}
