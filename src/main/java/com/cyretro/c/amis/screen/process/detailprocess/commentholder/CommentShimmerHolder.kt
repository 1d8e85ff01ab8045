/*
 * Binds a Boolean list item to a row inflated from item_shimmer_request_comment; the row is built
 * once per holder and never filled with data.
 */
package com.cyretro.c.amis.screen.process.detailprocess.commentholder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.drakeet.multitype.ItemViewBinder
import com.cyretro.c.amis.R

class CommentShimmerHolder : ItemViewBinder<Boolean, CommentShimmerHolder.ViewHolder>() {
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder =
        ViewHolder(inflater.inflate(R.layout.item_shimmer_request_comment, parent, false))

    /**
     * Nothing is bound, so the item's value, true or false, never changes how the row looks.
     */
    override fun onBindViewHolder(holder: ViewHolder, item: Boolean) {
    }
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)
}
