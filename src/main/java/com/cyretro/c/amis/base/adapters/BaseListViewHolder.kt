package com.cyretro.c.amis.base.adapters

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Holder of BaseListAdapter: findViewByID looks its views up once, when the holder is made, and
 * the adapter calls binData for each row.
 */
abstract class BaseListViewHolder<T>(itemView: View) : RecyclerView.ViewHolder(itemView) {

    init {
        @Suppress("LeakingThis")
        findViewByID(itemView)
    }

    /** The context of the row's view, for resources and colours. */
    val context: Context
        get() = itemView.context

    abstract fun findViewByID(itemView: View)

    abstract fun binData(entity: T, position: Int)
}
