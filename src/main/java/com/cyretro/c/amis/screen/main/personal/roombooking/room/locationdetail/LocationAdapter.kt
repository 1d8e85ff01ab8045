/*
 * Shows a list of Location entries as single-choice filter chips in a RecyclerView. Each row shows
 * its locationName, and its text color and background follow the item's isSelected flag. Tapping a
 * row clears the flag on every item, sets it on the tapped one, redraws the list and then calls
 * onClickConsumer with no argument, so the caller must read the selection from the shared list.
 */
package com.cyretro.c.amis.screen.main.personal.roombooking.room.locationdetail

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import com.cyretro.c.amis.R
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.roombooking.Location

/**
 * The list is held by reference and its isSelected flags are changed here, so its owner sees the
 * new selection through the same instance.
 */
class LocationAdapter(
    val list: ArrayList<Location>,
    val onClickConsumer: () -> Unit
) : RecyclerView.Adapter<LocationAdapter.ViewHolder>() {
    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        try {
            val item = list[position]
            holder.itemView.setOnClickListener {
                list.forEach {
                    it.isSelected = false
                }
                item.isSelected = true
                // A full refresh is needed because the previously selected row, anywhere in the
                // list, must be rebound to its normal style.
                notifyDataSetChanged()
                onClickConsumer()
            }
            holder.itemView.findViewById<TextView>(R.id.tv).text = item.locationName

            // Both branches set the color and the background, because a recycled view keeps the
            // styling of the row it last showed.
            if (item.isSelected) {
                holder.itemView.findViewById<TextView>(R.id.tv).setTextColor(holder.itemView.context.getColor(R.color.white))
                val locationDrawable =
                    ResourcesCompat.getDrawable(
                        holder.itemView.context.resources,
                        R.drawable.bg_room_type_filter_selected,
                        null
                    )
                holder.itemView.background = locationDrawable
            } else {
                holder.itemView.findViewById<TextView>(R.id.tv).setTextColor(holder.itemView.context.getColor(R.color.black))
                val locationDrawable =
                    ResourcesCompat.getDrawable(
                        holder.itemView.context.resources,
                        R.drawable.bg_room_type_filter_normal,
                        null
                    )
                holder.itemView.background = locationDrawable
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v: View =
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_room_type_filter, parent, false)
        return ViewHolder(v)
    }


    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
