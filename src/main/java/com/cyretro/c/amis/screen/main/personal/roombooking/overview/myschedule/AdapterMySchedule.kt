/*
 * Lists the user's own booked room events in a RecyclerView, one row per Event in the given list,
 * showing room and area, the event text and a start–end time window in HH:mm. Tapping a row hands
 * that row's Event to the consumer lambda. The adapter keeps no state of its own beyond the list
 * it is given.
 */
package com.cyretro.c.amis.screen.main.personal.roombooking.overview.myschedule

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cyretro.c.amis.R
import com.cyretro.c.amis.common.DateTimeUtil
import com.cyretro.c.amis.data.entities.roombooking.Event

/**
 * Màn lịch đã đặt phòng của t
 */
class AdapterMySchedule(
    val list: ArrayList<Event>,
    val consumer: (Event) -> Unit
) :
    RecyclerView.Adapter<AdapterMySchedule.ViewHolder>() {
    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = list[position]
        holder.itemView.apply {
            // The vertical step connector is hidden only on the last row, so with three events the
            // row at index 2 shows no connector line while the rows at indices 0 and 1 do.
            findViewById<View>(R.id.viewStep).visibility =
                if (holder.adapterPosition == list.size - 1) {
                    View.GONE
                } else View.VISIBLE
            setOnClickListener {
                consumer(item)
            }
            findViewById<TextView>(R.id.tvRoomName).text =
                String.format("%s - %s", item.roomName, item.areaName)
            findViewById<TextView>(R.id.tvEventName).text = item.text
            findViewById<TextView>(R.id.tvTime).text =
                String.format(
                    "%s - %s",
                    DateTimeUtil.convertDateTime(item.startDate ?: "", "HH:mm"),
                    DateTimeUtil.convertDateTime(item.endDate ?: "", "HH:mm")
                )
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_my_schedule, parent, false)
        )
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

}
