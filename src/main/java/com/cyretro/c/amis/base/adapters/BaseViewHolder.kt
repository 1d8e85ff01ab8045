package com.cyretro.c.amis.base.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView

/**
 * Holder of BaseRecyclerViewAdapter and of the multitype binders: the adapter hands each row's
 * entity and position to bindData.
 */
abstract class BaseViewHolder<T>(itemView: View) : RecyclerView.ViewHolder(itemView) {

    constructor(@LayoutRes layoutId: Int, parent: ViewGroup) :
            this(LayoutInflater.from(parent.context).inflate(layoutId, parent, false))

    /** The context of the row's view, for resources and colours. */
    val context: Context
        get() = itemView.context

    abstract fun bindData(entity: T, position: Int)
}
