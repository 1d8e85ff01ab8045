package com.cyretro.c.amis.customview.recycleviews

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Holder of ExtRecyclerViewAdapter, for content rows and for the loading row alike.
 */
open class ExtRecyclerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    /** The context of the row's view, which the holders read for resources and images. */
    val context: Context get() = itemView.context
}
