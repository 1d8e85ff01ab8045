/*
 * Binds an ItemTitleContactInfo as a section title row in the contact detail list.
 */
package com.cyretro.c.amis.screen.main.applist.contact.contactdetails.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import com.drakeet.multitype.ItemViewBinder
import com.cyretro.c.amis.R

class ContactDetailTitleViewBinder : ItemViewBinder<ItemTitleContactInfo, ViewHolder>() {
    override fun onBindViewHolder(holder: ViewHolder, item: ItemTitleContactInfo) {
        holder.itemView.findViewById<AppCompatTextView>(R.id.tvTitle).text = item.title
        // vTop is GONE when isFirst is true and VISIBLE otherwise. Both cases are set because a
        // recycled holder would otherwise keep the previous item's value.
        holder.itemView.findViewById<View>(R.id.vTop).visibility = if (item.isFirst) View.GONE else View.VISIBLE
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        return ViewHolder(inflater.inflate(R.layout.item_contact_detail_title, parent, false))
    }
}
