/*
 * Draws separators between saved-post rows. getItemOffsets leaves a gap under each row, and onDraw
 * paints a line into that gap.
 */
package com.cyretro.c.amis.screen.main.applist.savedpost

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.cyretro.c.amis.R

/**
 * Separates the saved-post rows with a one-pixel line in the line colour, below every row but the
 * last.
 */
class Decorator(context: Context) : RecyclerView.ItemDecoration() {
    private val paint = Paint().apply { color = ContextCompat.getColor(context, R.color.colorLine) }
    /**
     * Density is cut to whole pixels, never below one: 2.75 gives 2 and 0.75 gives 1.
     */
    private val height = Math.max(1, context.resources.displayMetrics.density.toInt())

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        if (parent.getChildAdapterPosition(view) < state.itemCount - 1) outRect.bottom = height
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        // Walks the attached children except the last, filling each gap across the width inside
        // the padding.
        for (i in 0 until parent.childCount - 1) {
            val child = parent.getChildAt(i)
            c.drawRect(parent.paddingLeft.toFloat(), child.bottom.toFloat(),
                (parent.width - parent.paddingRight).toFloat(), (child.bottom + height).toFloat(), paint)
        }
    }
}
