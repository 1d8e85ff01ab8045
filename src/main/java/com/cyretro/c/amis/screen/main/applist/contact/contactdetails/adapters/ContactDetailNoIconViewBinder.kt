/*
 * Binds an ItemPersonalAndEmergencyInfo as a title and content row without an icon. A tap passes
 * the item to onClickConsumer. A long press passes the shown content text to longClickConsumer.
 */
package com.cyretro.c.amis.screen.main.applist.contact.contactdetails.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import com.drakeet.multitype.ItemViewBinder
import com.cyretro.c.amis.R
import com.cyretro.c.amis.common.MISACommon

class ContactDetailNoIconViewBinder(
    var onClickConsumer: (ItemPersonalAndEmergencyInfo) -> Unit,
    var longClickConsumer: (String) -> Unit
) : ItemViewBinder<ItemPersonalAndEmergencyInfo, ViewHolder>() {
    override fun onBindViewHolder(holder: ViewHolder, item: ItemPersonalAndEmergencyInfo) {
        holder.itemView.findViewById<AppCompatTextView>(R.id.tvTitle).text = item.title
        holder.itemView.findViewById<AppCompatTextView>(R.id.tvContent).text = item.content
        // The long press reads the text back from tvContent, which holds item.content as set
        // above. Returning true consumes the event, so no ordinary click follows it.
        holder.itemView.findViewById<LinearLayout>(R.id.ln).setOnLongClickListener {
            longClickConsumer.invoke(holder.itemView.findViewById<AppCompatTextView>(R.id.tvContent).text.toString())
            true
        }
        // As in the header binder, the tapped view goes to MISACommon.disableView before the item
        // is handed on.
        holder.itemView.findViewById<LinearLayout>(R.id.ln).setOnClickListener {
            MISACommon.disableView(it)
            onClickConsumer.invoke(item)
        }
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        return ViewHolder(inflater.inflate(R.layout.item_contact_detail_no_icon, parent, false))
    }
}
