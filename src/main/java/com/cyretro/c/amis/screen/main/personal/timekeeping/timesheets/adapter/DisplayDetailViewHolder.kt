/*
 * Binds a DisplayDetailTimeSheetEntity into a two-text row, with its display label in tvDisplay
 * and its count in tvCount. Both values are set exactly as the entity holds them, with no
 * formatting. The binder keeps no state and handles no clicks. Any exception during binding is
 * passed to MISACommon.handleException, so one bad item cannot crash the list.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.timesheets.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewBinder
import com.cyretro.c.amis.R
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.timesheet.DisplayDetailTimeSheetEntity
import kotlinx.android.synthetic.main.item_display_detail.view.*

class DisplayDetailViewHolder : ItemViewBinder<DisplayDetailTimeSheetEntity, DisplayDetailViewHolder.Holder>() {

    class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bindData(item: DisplayDetailTimeSheetEntity) {
            try {
                itemView.run {
                    tvDisplay.text = item.display
                    // count is assigned as it stands, so the entity must already hold it as
                    // display text rather than as a number.
                    tvCount.text = item.count
                }
            } catch (e: Exception) {
                MISACommon.handleException(e)
            }
        }
    }

    override fun onBindViewHolder(holder: Holder, item: DisplayDetailTimeSheetEntity) {
        try {
            holder.bindData(item)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): Holder {
        return Holder(inflater.inflate(R.layout.item_display_detail, parent, false))
    }
}
