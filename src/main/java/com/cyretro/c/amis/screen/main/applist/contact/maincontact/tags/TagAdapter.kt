/*
 * Shows each tag entity as one row with its name and count, and passes the tapped entity to the
 * consumer the caller supplies. Rows are inflated from a single layout and filled by the
 * ViewHolder's bind.
 */
package com.cyretro.c.amis.screen.main.applist.contact.maincontact.tags

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.cyretro.c.amis.R
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.tag.TagEntity

class TagAdapter(val list : List<TagEntity>, private val selectTagConsumer: (TagEntity) -> Unit) : RecyclerView.Adapter<TagAdapter.ViewHolder>() {

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val entity = list[position]
        holder.bind(entity)
        holder.itemView.setOnClickListener {
            // The listener captures the entity bound at this position, so a tap reports that row's
            // tag; MISACommon.disableView is then called on the tapped view after the consumer
            // runs.
            selectTagConsumer.invoke(entity)
            MISACommon.disableView(it)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_tag_contact, parent, false)
        )
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(tagEntity: TagEntity) {
            // Keeps the bound entity in the row view's tag property, replaced on each rebind.
            itemView.tag = tagEntity

            itemView.findViewById<TextView>(R.id.tvTagName).text = tagEntity.tagName
            // A null quantity shows as "0"; a quantity of 5 shows as "5".
            itemView.findViewById<TextView>(R.id.tvCount).text = (tagEntity.quantity ?: 0).toString()
        }

    }
}
