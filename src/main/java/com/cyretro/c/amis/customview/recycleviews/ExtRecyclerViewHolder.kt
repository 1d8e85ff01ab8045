package com.cyretro.c.amis.customview.recycleviews

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Holder of ExtRecyclerViewAdapter, for content rows and for the loading row alike.
 */
open class ExtRecyclerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
