/*
 * Shows each NewfeedHashtag of the caller's list as one row with its hashtag name, and passes the
 * tapped item to clickConsumer. The adapter reads the caller's list directly, so whoever changes
 * that list must call a notify method for the rows to match.
 */
package com.cyretro.c.amis.screen.main.applist.newfeed.search

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.cyretro.c.amis.R
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.hashtag.NewfeedHashtag

import java.util.ArrayList

class HashtagAdapter(val list: ArrayList<NewfeedHashtag>, val clickConsumer: (NewfeedHashtag) -> Unit) : RecyclerView.Adapter<HashtagAdapter.ViewHolder>() {
    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: HashtagAdapter.ViewHolder, position: Int) {
        val item = list[position]
        holder.itemView.findViewById<TextView>(R.id.tv).text = item.hashTagName
        // The listener is set again on every bind, so a recycled row reports the item it was bound
        // to last; the view goes through MISACommon.disableView before the callback runs.
        holder.itemView.setOnClickListener {
            MISACommon.disableView(it)
            clickConsumer.invoke(item)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HashtagAdapter.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_hastag, parent, false)
        return ViewHolder(view)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
