/*
 * Binds a DialogTimeSheetEntity into a row that shows its content text and its total as a number.
 * The binder keeps no state and handles no clicks; errors from binding are passed to
 * MISACommon.handleException.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.timesheets.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewBinder
import com.cyretro.c.amis.R
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.timesheet.DialogTimeSheetEntity
import kotlinx.android.synthetic.main.item_recent_search2.view.*
import java.text.DecimalFormat

class DialogDetailTimeSheetViewHolder : ItemViewBinder<DialogTimeSheetEntity, DialogDetailTimeSheetViewHolder.Holder>() {

    class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bindData(item: DialogTimeSheetEntity) {
            try {
                itemView.run {
                    tvRecent.text = item.content
                    // The total is turned into a Double and written with at most two decimals,
                    // e.g. 3 gives "3", 2.5 gives "2.5" and 1.256 gives "1.26"; the decimal
                    // separator follows the default locale.
                    tvCount.text = DecimalFormat("#.##").format(item.total?.toDouble())?.removeSuffix(".0")
                }
            } catch (e: Exception) {
                MISACommon.handleException(e)
            }
        }
    }

    override fun onBindViewHolder(holder: Holder, item: DialogTimeSheetEntity) {
        try {
            holder.bindData(item)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): Holder {
        return Holder(inflater.inflate(R.layout.item_recent_search2, parent, false))
    }
}
