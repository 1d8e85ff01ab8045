/*
 * Lists the recent search strings stored in AppPreferences.searchRecents and reports the tapped
 * text to consumer. The count and each bind read the preference list directly without a copy, so
 * whoever changes that list must notify the adapter.
 */
package com.cyretro.c.amis.screen.main.applist.newfeed.search

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cyretro.c.amis.R
import com.cyretro.c.amis.data.storage.sharef.AppPreferences

class SearchRecentAdapter(
    val consumer: (String) -> Unit,
) :
    RecyclerView.Adapter<SearchRecentAdapter.ViewHolder>() {
    override fun getItemCount(): Int {
        return AppPreferences.searchRecents.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = AppPreferences.searchRecents[position]
        holder.itemView.findViewById<TextView>(R.id.tvRecent).text = item
        // The click listener is created only once per holder, so the tag carries the currently
        // bound text to it after the holder is recycled.
        holder.itemView.tag = item
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_recent_search, parent, false)
        )
    }


    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        init {
            itemView.setOnClickListener {
                // The text comes from the tag set in onBindViewHolder, not from the position at
                // creation time.
                consumer.invoke(itemView.tag as String)
            }
        }
    }

}
