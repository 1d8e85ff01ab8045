/*
 * Shows a plain String as a header row in a multitype list. onCreateViewHolder inflates
 * item_member_header without attaching it to the parent, and onBindViewHolder writes the string
 * into that layout's tv TextView.
 */
package com.cyretro.c.amis.screen.main.applist.group.selectMember

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewBinder
import com.cyretro.c.amis.R
import com.cyretro.c.amis.common.MISACommon

class HeaderViewBinder:ItemViewBinder<String,HeaderViewBinder.ViewHolder>(){
    override fun onBindViewHolder(holder: ViewHolder, item: String) {
        try {
            // The TextView is looked up on every bind rather than held in ViewHolder, and any
            // exception goes to MISACommon.handleException instead of crashing the list.
            holder.itemView.findViewById<TextView>(R.id.tv).text = item
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val view = inflater.inflate(R.layout.item_member_header, parent, false)
        return ViewHolder(view)
    }

    class ViewHolder(itemView: View): RecyclerView.ViewHolder(itemView)
}
