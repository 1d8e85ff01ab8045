/*
 * Shows each room as a row with its name, its area and how many people it allows, and passes the
 * tapped Room to clickConsumer. The adapter reads the caller's list directly, so the caller owns
 * that list and must notify the adapter after changing it.
 */
package com.cyretro.c.amis.screen.main.personal.roombooking.overview.emptyroom

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cyretro.c.amis.R
import com.cyretro.c.amis.data.entities.roombooking.Room
import com.cyretro.c.amis.screen.chat.common.MISACommon
import java.util.Locale

class AdapterEmptyRoom(
    val list: ArrayList<Room>,
    val clickConsumer: (item: Room) -> Unit
) : RecyclerView.Adapter<AdapterEmptyRoom.ViewHolder>() {
    override fun getItemCount(): Int = list.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val root = LayoutInflater.from(parent.context).inflate(R.layout.item_empty_room, parent, false)
        return ViewHolder(root)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val data = list[position]
        holder.itemView.apply {
            setOnClickListener {
                // The click listener is set again on every bind, so a recycled row always reports
                // the room it is currently showing.
                MISACommon.disableView(it)
                clickConsumer.invoke(data)
            }

            // The divider is hidden only on the last row. For example, with 3 rooms, rows 0 and 1
            // show it and row 2 hides it.
            findViewById<View>(R.id.divider).visibility = if (holder.adapterPosition == list.size - 1) View.GONE else View.VISIBLE

            // The text is the room name and its area name joined by " - ", for example "A101 -
            // Floor 2".
            findViewById<TextView>(R.id.tvName).text = String.format("%s - %s", data.name, data.areaName)
            // The count fills the human_person format string and is then lowercased with the
            // device's default locale, so the result depends on that locale.
            findViewById<TextView>(R.id.tvQuantity).text = String
                .format(context.getString(R.string.human_person), data.quantityAllow)
                .lowercase(Locale.getDefault())
        }
    }

    class ViewHolder(root: View) : RecyclerView.ViewHolder(root)
}
