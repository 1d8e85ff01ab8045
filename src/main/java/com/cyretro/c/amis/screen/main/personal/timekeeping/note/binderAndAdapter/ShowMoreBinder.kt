/*
 * Renders the "show more" row of the note list. A String item only routes the row to this binder,
 * and tapping the row calls showMoreNote.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.note.binderAndAdapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.drakeet.multitype.ItemViewBinder
import com.cyretro.c.amis.R

class ShowMoreBinder(val showMoreNote : () -> Unit): ItemViewBinder<String, ShowMoreBinder.ViewHolder>() {
    /**
     * The item value is never read; the click listener is simply set again on each bind.
     */
    override fun onBindViewHolder(holder: ViewHolder, item: String) {
        holder.itemView.setOnClickListener {
            showMoreNote.invoke()
        }
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val itemView = inflater.inflate(R.layout.item_show_more_note,parent,false)
        return ViewHolder(itemView)
    }


    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    }
}
