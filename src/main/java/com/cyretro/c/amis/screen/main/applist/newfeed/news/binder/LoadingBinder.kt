/*
 * Adds a loading row to a multitype list by inflating item_loading for each ItemLoading entry.
 */
package com.cyretro.c.amis.screen.main.applist.newfeed.news.binder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewBinder
import com.cyretro.c.amis.R

class LoadingBinder :
    ItemViewBinder<ItemLoading, LoadingBinder.ViewHolder>() {
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val view = inflater.inflate(R.layout.item_loading, parent, false)

        return ViewHolder(view)
    }

    /**
     * There is nothing to bind, because ItemLoading has no fields, so the inflated layout is shown
     * unchanged.
     */
    override fun onBindViewHolder(holder: ViewHolder, item: ItemLoading) {
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    }
}
