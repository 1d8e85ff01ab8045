/*
 * Binds a list of hashtags to RecyclerView rows. Each row shows the name without a leading #, and
 * in add mode it also shows a check icon that reflects and toggles the item's isSelected flag.
 * Every row click is forwarded to clickConsumer after any toggle, so the consumer sees the updated
 * selection state.
 */
package com.cyretro.c.amis.screen.main.applist.newfeed.hashtag

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.cyretro.c.amis.R
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.hashtag.NewfeedHashtag
import kotlinx.android.synthetic.main.item_hashtag2.view.*

class HashtagAdapter(val addMode: Boolean, val list: ArrayList<NewfeedHashtag>, val clickConsumer: (NewfeedHashtag) -> Unit) : RecyclerView.Adapter<HashtagAdapter.ViewHolder>() {
    override fun getItemCount() = list.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = list[position]
        // Only one leading # is dropped: "#news" shows as "news" and "##news" as "#news". A null
        // name sets the text to null.
        holder.itemView.tvTagName.text = if (item.hashTagName?.startsWith("#") == true) item.hashTagName?.drop(1) else item.hashTagName
        if (addMode) {
            holder.itemView.icCheck.visibility = View.VISIBLE
            holder.itemView.icCheck.setImageResource(if (item.isSelected) R.drawable.ic_checked else R.drawable.ic_uncheck)
        } else {
            holder.itemView.icCheck.visibility = View.GONE
        }

        // The listener captures item and position from this bind. Calling notifyItemChanged
        // rebinds the row so its icon matches the flipped flag.
        holder.itemView.setOnClickListener {
            MISACommon.disableView(it)
            if (addMode) {
                item.isSelected = !item.isSelected
                notifyItemChanged(position)
            }
            clickConsumer(item)

        }

    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_hashtag2, parent, false)
        return ViewHolder(view)
    }
}
