/*
 * Shows a list of statistic choices, one row per item, each with its name and a check mark when
 * its type equals mStatisticCheck. Tapping a row makes its type the new mStatisticCheck, hands its
 * type and name to consumer, and then redraws every row so the check mark moves.
 */
package com.cyretro.c.amis.screen.main.dashboard.humanreport.structure.statisticstructure

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import com.cyretro.c.amis.R
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.humanreportsetting.StatisticStructureObject

class StatisticStructureAdapter(
    val context: Context,
    val listStatistic: java.util.ArrayList<StatisticStructureObject>,
    var mStatisticCheck: Int? = 0,
    val consumer: (type: Int?, name: String?) -> Unit
) :
    RecyclerView.Adapter<StatisticStructureAdapter.ViewHolder>() {

    override fun getItemCount(): Int {
        return listStatistic.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        try {
            holder.itemView.apply {
                findViewById<TextView>(R.id.tvStatisticName).text =
                    listStatistic[position].statisticName
                // A null mStatisticCheck matches only items whose type is also null, and if two
                // items share a type, both rows show the mark.
                findViewById<AppCompatImageView>(R.id.ivStatisticCheck).visibility =
                    if (mStatisticCheck == listStatistic[position].type) {
                        View.VISIBLE
                    } else {
                        View.GONE
                    }
                setOnClickListener {
                    // The position is captured at bind time. notifyDataSetChanged rebinds every
                    // row, which clears the old check mark and draws the new one.
                    mStatisticCheck = listStatistic[position].type
                    consumer(listStatistic[position].type, listStatistic[position].statisticName)
                    notifyDataSetChanged()
                }
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(context)
                .inflate(R.layout.item_statistic_structure, parent, false)
        )
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
