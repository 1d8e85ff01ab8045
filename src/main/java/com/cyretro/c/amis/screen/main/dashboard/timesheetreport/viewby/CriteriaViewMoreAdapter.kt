/*
 * Shows a vertical list of criterion names, where a row has a check mark only when its position
 * equals the selected index, and passes the tapped ViewByObject to the supplied callback. Each row
 * is inflated from item_statistic_structure and bound by position. The adapter reads the
 * constructor's ArrayList directly, so the owner controls what it contains.
 */
package com.cyretro.c.amis.screen.main.dashboard.timesheetreport.viewby

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.cyretro.c.amis.R
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.dashboard.timesheetreport.ViewByObject

import kotlinx.android.synthetic.main.item_statistic_structure.view.*

class CriteriaViewMoreAdapter(
    var context: Context,
    var mListCriteria: ArrayList<ViewByObject>,
    var mIsSelect: Int = 0,
    var mConsumer: (ViewByObject) -> Unit


) : RecyclerView.Adapter<CriteriaViewMoreAdapter.ViewHolder>() {
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onBindViewHolder(
        holder: CriteriaViewMoreAdapter.ViewHolder,
        position: Int
    ) {
        try {
            holder.itemView.apply {
                tvStatisticName.text =
                    mListCriteria[position].statisticalName

                            // On a click, the handler reads mListCriteria[position] again, using
                            // the position captured when the row was bound. disableView runs on
                            // the tapped row before the callback fires.
                            setOnClickListener {
                        MISACommon.disableView(it)
                        mConsumer(mListCriteria[position])
                    }

                // mIsSelect is a 0-based index. The default of 0 checks the first row, and a value
                // outside 0..size-1, such as -1, checks no row.
                ivStatisticCheck.visibility =
                    if (position == mIsSelect) View.VISIBLE else View.GONE


            }
        } catch (e: Exception) {
            // Any exception while binding is passed to handleException, so that row may be left
            // partly bound.
            MISACommon.handleException(e)
        }

    }

    override fun getItemCount(): Int {
        return mListCriteria.size
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): CriteriaViewMoreAdapter.ViewHolder {
        val view: View =
            LayoutInflater.from(context).inflate(R.layout.item_statistic_structure, parent,
                false)
        return ViewHolder(view)
    }

}
