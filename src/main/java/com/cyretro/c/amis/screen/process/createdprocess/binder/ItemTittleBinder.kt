/*
 * Binds a plain String as a group heading row by writing it into the heading layout's title view.
 */
package com.cyretro.c.amis.screen.process.createdprocess.binder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewBinder
import com.cyretro.c.amis.R

class ItemTittleBinder() : ItemViewBinder<String, ItemTittleBinder.ViewHolder>() {
    override fun onBindViewHolder(holder: ViewHolder, item: String) {
        holder.tvTittle.text = item
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val rootView = inflater.inflate(R.layout.item_group_process_tittle, parent, false)
        return ViewHolder(rootView)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * The title view is looked up once when the holder is created and then reused on every
         * bind, avoiding repeated findViewById calls.
         */
        val tvTittle: TextView = itemView.findViewById(R.id.tvTittle)
    }
}
