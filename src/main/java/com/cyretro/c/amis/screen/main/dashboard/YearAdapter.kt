/*
 * Lists selectable years, newest first; tapping a year moves the highlight and reports that year
 * to a consumer. The selected year lives in yearSelected and each bind compares against it, so a
 * full rebind after a change moves the underline and blue text.
 */
package com.cyretro.c.amis.screen.main.dashboard

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cyretro.c.amis.R
import com.cyretro.c.amis.common.MISACommon
import java.util.Calendar

@SuppressLint("NotifyDataSetChanged")
class YearAdapter(var yearSelected : Int, var yearSelectConsumer : (Int)-> Unit)
    : RecyclerView.Adapter<YearAdapter.ViewHolder>(){

    /**
     * Read once when the adapter is built, so the list does not grow if the year changes while it
     * is alive.
     */
    private val currentYear = Calendar.getInstance().get(Calendar.YEAR)

    // One item per year from 1970 up to the current year, newest first
    override fun getItemCount() = currentYear - 1970 + 1

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        try {
            // Position 0 is the current year and each step down goes back one year, so position 2
            // is two years back.
            val itemYear = currentYear - holder.adapterPosition
            // Each item takes a third of the screen width.
            holder.itemView.layoutParams.width =
                MISACommon.getScreenWidth(holder.itemView.context) / 3
            holder.itemView.findViewById<TextView>(R.id.tvYear).text = itemYear.toString()
            holder.itemView.findViewById<View>(R.id.viewUnderline).visibility = if (itemYear == yearSelected)
                View.VISIBLE else View.INVISIBLE
            holder.itemView.findViewById<TextView>(R.id.tvYear).setTextColor(
                if (itemYear == yearSelected)
                    holder.itemView.context.resources.getColor(R.color.textBlue)
                else holder.itemView.context.resources.getColor(R.color.textGray)
            )
            holder.itemView.setOnClickListener {
                // Tapping the already selected year does nothing; otherwise all items rebind
                // before the consumer hears of the new year.
                if (yearSelected != itemYear) {
                    yearSelected = itemYear
                    notifyDataSetChanged()
                    yearSelectConsumer(itemYear)
                }
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater
                .from(parent.context)
                .inflate(R.layout.item_year, parent, false)
        )
    }

    class ViewHolder (itemView: View) : RecyclerView.ViewHolder(itemView)
}
