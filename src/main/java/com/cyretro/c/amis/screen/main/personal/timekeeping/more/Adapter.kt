/*
 * Shows a fixed list of timekeeping options as rows and hands the tapped entity to the caller's
 * onClick function. RecyclerView inflates each row in onCreateViewHolder and fills it in
 * onBindViewHolder, which takes the title string resource and icon resource from the entity's
 * type. The list is only read here, never changed.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.more

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cyretro.c.amis.R
import com.cyretro.c.amis.data.entities.timesheet.TimeAttendanceMoreEntity

class Adapter(val listData: List<TimeAttendanceMoreEntity>, val onClick:(entity: TimeAttendanceMoreEntity)->Unit) :
    RecyclerView.Adapter<Adapter.ViewHolder>() {

    class ViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView)


    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.itemView.setOnClickListener {
            onClick(listData[position])
        }
        /**
         * When type or title is null the text becomes null, which also clears text left over from
         * a recycled row.
         */
        holder.itemView.findViewById<TextView>(R.id.tv).text  = listData[position].type?.title?.let { holder.itemView.context.getString(it) }

        listData[position].type?.icon?.let { holder.itemView.findViewById<ImageView>(R.id.ic).setImageResource(it) }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.item_timekeeping_more,
                parent,
                false
            )
        )
    }

    override fun getItemCount(): Int {
        return listData.size
    }
}
