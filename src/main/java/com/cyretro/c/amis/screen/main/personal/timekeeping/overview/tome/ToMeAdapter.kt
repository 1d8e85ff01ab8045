/*
 * Shows application groups in a RecyclerView, one row per ToMeObject, with a localized group title
 * and a count, and passes taps to clickConsumer. Each row is inflated from
 * item_to_me_application_group without being attached to the parent. On every bind the adapter
 * looks up tvName and tvCount and sets a new click listener that captures that row's item.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.overview.tome

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cyretro.c.amis.R

class ToMeAdapter(
    val list: ArrayList<ToMeObject>,
    val clickConsumer: ((ToMeObject) -> Unit)
) : RecyclerView.Adapter<ToMeAdapter.ViewHolder>() {
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemView =
            LayoutInflater.from(parent.context).inflate(R.layout.item_to_me_application_group, parent, false)
        return ViewHolder(itemView)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val data = list[position]
        holder.apply {
            itemView.apply {
                findViewById<TextView>(R.id.tvName).text = getDisplayName(data.typeApplication, itemView.context)
                findViewById<TextView>(R.id.tvCount).text = list[position].count.toString()
                setOnClickListener {
                    clickConsumer.invoke(data)
                }
            }
        }
    }

    /**
     * Maps a type key to a string resource. Matching is exact and case-sensitive, so "attendance"
     * or null falls through to the else branch and leaves the row title empty.
     */
    private fun getDisplayName(typeApplication: String?, context: Context): String {
        return when (typeApplication) {
            "Attendance" -> {
                context.getString(R.string.leaveApplication)
            }
            "LateInEarlyOut" -> {
                context.getString(R.string.title_register_late_in_early_out)
            }
            "MissionAllowance" -> {
                context.getString(R.string.recommended_work)
            }
            "ChangeShift" -> {
                context.getString(R.string.recommend_change_shift)
            }
            "UpdateTimekeeper" -> {
                context.getString(R.string.update_timekeeper)
            }
            "OverTime" -> {
                context.getString(R.string.label_register_work_more_time)
            }
            "TimeKeepingRemote" -> {
                context.getString(R.string.time_keeping_on_app)
            }
            else -> {
                ""
            }
        }
    }
}
