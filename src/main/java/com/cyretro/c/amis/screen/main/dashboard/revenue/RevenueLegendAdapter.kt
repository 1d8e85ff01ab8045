/*
 * Shows the legend rows for a pie chart from a list of PieEntry values, one row per entry with its
 * label and a color swatch. onCreateViewHolder fills the shared listColor palette before any row
 * is bound, and onBindViewHolder picks each row's color by position from that palette. Tapping a
 * row passes its entry to clickConsumer.
 */
package com.cyretro.c.amis.screen.main.dashboard.revenue

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.github.mikephil.charting.data.PieEntry
import com.cyretro.c.amis.R

/**
 * Adapter xử lí ds chú thích của biểu đồ doanh thu
 */
class RevenueLegendAdapter(
    private val listEntry: ArrayList<PieEntry>,
    val clickConsumer: (PieEntry) -> Unit
) : RecyclerView.Adapter<RevenueLegendAdapter.ViewHolder>() {
    /**
     * Filled only in onCreateViewHolder, so it gains ten colors for each holder the RecyclerView
     * creates.
     */
    val listColor = arrayListOf<Int>()
    override fun getItemCount(): Int {
        return listEntry.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Example: with one holder created, listColor holds ten colors, so position 13 gives index
        // 3, report_color_4.
        val entry = listEntry[position]
        // Positions beyond listColor's size wrap around. Each created holder appends the same ten
        // colors, so the palette repeats every ten positions.
        val color = listColor[position % listColor.size]
        holder.bind(entry, color)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // Filling the palette here means it is never empty when a row is bound, so the modulo in
        // onBindViewHolder never divides by zero. The order of these calls sets each color's
        // index.
        listColor.add(ContextCompat.getColor(parent.context, R.color.report_color_1))
        listColor.add(ContextCompat.getColor(parent.context, R.color.report_color_2))
        listColor.add(ContextCompat.getColor(parent.context, R.color.report_color_3))
        listColor.add(ContextCompat.getColor(parent.context, R.color.report_color_4))
        listColor.add(ContextCompat.getColor(parent.context, R.color.report_color_5))
        listColor.add(ContextCompat.getColor(parent.context, R.color.report_color_6))
        listColor.add(ContextCompat.getColor(parent.context, R.color.report_color_7))
        listColor.add(ContextCompat.getColor(parent.context, R.color.calendar_hours))
        listColor.add(ContextCompat.getColor(parent.context, R.color.color_text_green_light))
        listColor.add(ContextCompat.getColor(parent.context, R.color.text_orange))
        val view = LayoutInflater.from(parent.context).inflate(R.layout.legend, parent, false)
        return ViewHolder(view)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(pieEntry: PieEntry, color: Int) {
            itemView.findViewById<TextView>(R.id.tvLegend).text = pieEntry.label
            itemView.findViewById<CardView>(R.id.viewColor).setCardBackgroundColor(color)
            // The listener is reset on each bind, so a recycled row reports its current entry.
            itemView.setOnClickListener {
                clickConsumer.invoke(pieEntry)
            }
        }
    }
}
