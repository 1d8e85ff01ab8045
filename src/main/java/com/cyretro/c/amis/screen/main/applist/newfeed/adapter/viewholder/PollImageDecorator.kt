package com.cyretro.c.amis.screen.main.applist.newfeed.adapter.viewholder

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.cyretro.c.amis.R

/**
 * Spacing of the two-column grid of poll images: half the medium padding on each side of a cell,
 * so neighbouring cells sit a full padding apart.
 */
class PollImageDecorator(context: Context) : RecyclerView.ItemDecoration() {

    private val halfSpace = context.resources.getDimensionPixelOffset(R.dimen.padding_medium) / 2

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.set(halfSpace, halfSpace, halfSpace, halfSpace)
    }
}
