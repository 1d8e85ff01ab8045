/*
 * Shows ObjectPopup entries as single-choice filter rows and reports the pick through the optional
 * consumer. onCreateViewHolder inflates each row, ItemVH draws the tick and the label from the
 * entity, and onBindViewHolder attaches the click rules that change isSelected across mData.
 */
package com.cyretro.c.amis.screen.main.applist.newfeed.notification.notificationdetail.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView

import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.adapters.BaseListAdapter
import com.cyretro.c.amis.base.adapters.BaseViewHolder
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.ObjectPopup

class NotificationDetailFilterAdapter(
    context: Context,
    private val consumer: ((ObjectPopup?) -> Unit)? = null
) : BaseListAdapter<ObjectPopup, NotificationDetailFilterAdapter.ItemVH>(context) {
    override fun onBindViewHolder(holder: ItemVH, position: Int) {
        try {
            val item = mData[position]
            holder.bindData(item, position)
            // Clicking a row that is already selected passes null to the consumer and leaves the
            // flags as they are. Clicking any other row clears isSelected on every entry in mData
            // before it marks this one, so after that click only this entry carries the flag.
            holder.itemView.setOnClickListener {
                if (item.isSelected) {
                    consumer?.invoke(null)
                } else {
                    mData.forEach { it.isSelected = false }
                    item.isSelected = true
                    consumer?.invoke(item)
                }
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ItemVH {
        return ItemVH(
            LayoutInflater.from(context).inflate(R.layout.item_filter_notification_detail, viewGroup, false)
        )
    }

    override fun getFilter(): Filter {
        TODO("Not yet implemented")
    }

    class ItemVH(itemView: View) : BaseViewHolder<ObjectPopup>(itemView) {
        override fun bindData(entity: ObjectPopup, position: Int) {
            // INVISIBLE rather than GONE keeps the tick's space in the row whether or not it is
            // shown.
            itemView.findViewById<AppCompatImageView>(R.id.ivSelected).visibility =
                if (entity.isSelected) View.VISIBLE else View.INVISIBLE
            // A null display is drawn as an empty label.
            itemView.findViewById<TextView>(R.id.tvName).text = entity.display ?: ""
        }
    }
}
