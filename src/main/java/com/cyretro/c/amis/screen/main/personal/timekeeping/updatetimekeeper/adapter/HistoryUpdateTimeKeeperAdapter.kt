/*
 * Shows a list of date-time strings as rows, each formatted to hours and minutes, with a divider
 * line below every row except the last. The items come from BaseListAdapter's mData.
 * onCreateViewHolder inflates the row layout and onBindViewHolder fills it in. Any error while
 * binding goes to MISACommon.handleException and does not propagate.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.updatetimekeeper.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter

import androidx.recyclerview.widget.RecyclerView

import com.cyretro.c.amis.R
import com.cyretro.c.amis.common.DateTimeUtil
import com.cyretro.c.amis.common.MISACommon

import kotlinx.android.synthetic.main.ic_update_time_keeper.view.*

import com.cyretro.c.amis.base.adapters.BaseListAdapter

class HistoryUpdateTimeKeeperAdapter(context: Context) : BaseListAdapter<String, HistoryUpdateTimeKeeperAdapter.ViewHolder>(context) {
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {}

    override fun getFilter(): Filter {
        TODO("Not yet implemented")
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(viewGroup.context).inflate(R.layout.ic_update_time_keeper, viewGroup, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(k: ViewHolder, position: Int) {
        try {
            val item = mData[position]
            k.itemView.run {
                // Hides the separator only on the final row. With three items, position 2 gets
                // GONE and positions 0 and 1 stay visible.
                line.visibility = if (position == mData.size-1) View.GONE else View.VISIBLE
                tvHistory.text = DateTimeUtil.convertDateTime(item, "HH:mm")
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }
}
