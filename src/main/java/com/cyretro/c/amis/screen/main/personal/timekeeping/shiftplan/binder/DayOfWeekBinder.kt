/*
 * Shows a plain String, such as a weekday label, in a list row built with the MultiType library.
 * Each bind writes the string into the row's text view, and any exception during binding goes to
 * the shared handler.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.shiftplan.binder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewBinder
import com.cyretro.c.amis.R
import com.cyretro.c.amis.common.MISACommon

class DayOfWeekBinder : ItemViewBinder<String, DayOfWeekBinder.ViewHolder>() {
    override fun onBindViewHolder(holder: ViewHolder, item: String) {
        try {
            // The view is looked up again on every bind, because the ViewHolder keeps no
            // references to its views.
            holder.itemView.findViewById<TextView>(R.id.tv).text = item
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val view = inflater.inflate(R.layout.item_day_of_week, parent, false)
        return ViewHolder(view)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
