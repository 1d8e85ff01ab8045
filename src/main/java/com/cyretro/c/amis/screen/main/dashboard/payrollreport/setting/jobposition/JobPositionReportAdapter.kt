/*
 * Shows each job position row with its name and a check mark, and lets the user toggle a row's
 * selection by tapping it. The selected state is stored on each JobPositionReportObject in the
 * adapter's data. The fragment reads those flags on Save and sets them for preselected IDs.
 */
package com.cyretro.c.amis.screen.main.dashboard.payrollreport.setting.jobposition

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.adapters.BaseListAdapter
import com.cyretro.c.amis.base.adapters.BaseViewHolder
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.dashboard.payrollreport.JobPositionReportObject
import kotlinx.android.synthetic.main.item_statistic_structure.view.*

class JobPositionReportAdapter(context: Context) :
        BaseListAdapter<JobPositionReportObject, JobPositionReportAdapter.ViewHolder>(context) {
    override fun getFilter(): Filter {
        TODO("Not yet implemented")
    }

    // Binding is done here rather than in ViewHolder.bindData. Any exception, such as an
    // out-of-range position, goes to MISACommon.handleException.
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        try {
            val item = mData[position]
            holder.itemView.run {
                tvStatisticName.text = item.jobPositionName
                ivStatisticCheck.visibility = if(item.isSelected) View.VISIBLE else View.GONE

                // The listener captures this row's item. Tapping flips its flag and redraws every
                // row so the check mark matches.
                setOnClickListener {
                    item.isSelected = !item.isSelected
                    notifyDataSetChanged()
                }
            }
        }catch (e: Exception){
            MISACommon.handleException(e)
        }
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(
                R.layout.item_statistic_structure,
                viewGroup, false)
        return ViewHolder(view)
    }

    class ViewHolder(itemView: View) : BaseViewHolder<JobPositionReportObject>(itemView) {
        override fun bindData(entity: JobPositionReportObject, position: Int) {
        }
    }
}
