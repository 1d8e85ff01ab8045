/*
 * Lists the timekeeping entries of one history group as a vertical timeline. Each row shows the
 * check time as "hh:mm aa", or a no-data text when the time is empty, plus the working shift name.
 * The connector lines above and below each circle are hidden at the ends of the list.
 * HistoryTimeSheetTitleViewHolder creates one of these adapters per header row, fills it with
 * setNewData and forwards consumer taps upward.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.historytimesheet.viewholder

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.LinearLayout

import androidx.appcompat.widget.AppCompatTextView

import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.adapters.BaseListAdapter
import com.cyretro.c.amis.base.adapters.BaseViewHolder
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.customview.image.CircleImageView
import com.cyretro.c.amis.data.entities.timekeepremote.TimeKeepRemoteEntity
import com.cyretro.c.amis.extensions.gone
import com.cyretro.c.amis.extensions.onClick
import com.cyretro.c.amis.extensions.toDate
import com.cyretro.c.amis.extensions.visible

class HistoryTimeSheetContentAdapter(context: Context) :
    BaseListAdapter<TimeKeepRemoteEntity, HistoryTimeSheetContentAdapter.Holder>(context) {

    /**
     * sự kiệm tìm kiếm
     */
    override fun getFilter(): Filter {
        TODO("Not yet implemented")
    }


    /**
     * sự kiện click item
     */
    var consumer: ((entity: TimeKeepRemoteEntity) -> Unit)? = null

    /**
     * hiển thị dữ liệu trên danh sách
     */
    override fun onBindViewHolder(holder: Holder, position: Int) {
        try {
            val entity = mData[position]
            // bindData fills the texts; visibility and clicks are set below.
            holder.bindData(entity, holder.adapterPosition)

            // The attachment block shows only when the entry has a working shift name.
            holder.itemView.findViewById<LinearLayout>(R.id.lnAttachment).visibility =
                if (entity.workingShiftName.isNullOrEmpty()) View.GONE else View.VISIBLE
            holder.itemView.onClick {
                // Entries without a check time, such as the empty placeholder a header adds for a
                // group with no data, ignore taps.
                if (entity.checkTime?.isNotEmpty() == true) {
                    consumer?.invoke(entity)
                }
            }
            // Everything is reset to visible first because rows are recycled and may have been
            // hidden for another position.
            holder.itemView.findViewById<View>(R.id.viewTop).visible()
            holder.itemView.findViewById<View>(R.id.viewBottom).visible()
            holder.itemView.findViewById<CircleImageView>(R.id.ivCircle).visible()
            // A single entry hides both connectors and the circle. With three entries, position 0
            // hides the top line, position 2 hides the bottom line and position 1 shows both.
            if (data?.size == 1) {
                holder.itemView.findViewById<View>(R.id.viewTop).gone()
                holder.itemView.findViewById<View>(R.id.viewBottom).gone()
                holder.itemView.findViewById<CircleImageView>(R.id.ivCircle).gone()
            } else if (position == 0) {
                holder.itemView.findViewById<View>(R.id.viewTop).gone()
            } else if (position == mData.size - 1) {
                holder.itemView.findViewById<View>(R.id.viewBottom).gone()

            } else {
                holder.itemView.findViewById<View>(R.id.viewTop).visible()
                holder.itemView.findViewById<View>(R.id.viewBottom).visible()
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * set layout chi tiết
     */
    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): Holder {
        return Holder(
            LayoutInflater.from(context).inflate(
                R.layout.item_content_history_time_sheet,
                viewGroup,
                false
            )
        )
    }

    /**
     * lớp viewtoller
     */
    class Holder(itemView: View) : BaseViewHolder<TimeKeepRemoteEntity>(itemView) {
        override fun bindData(entity: TimeKeepRemoteEntity, position: Int) {
            try {
                with(itemView) {
                    // "hh" is the 12-hour clock and "aa" the AM/PM marker, both applied by the
                    // toDate extension.
                    findViewById<AppCompatTextView>(R.id.tvTime).text =
                        if (entity.checkTime.isNullOrEmpty()) context.getString(R.string.no_timesheet_remote_data) else entity.checkTime?.toDate(
                            "hh:mm aa"
                        )
                    findViewById<AppCompatTextView>(R.id.tvCount).text = entity.workingShiftName
                }
            } catch (e: Exception) {
                // A formatting failure is only reported, leaving whatever text the recycled row
                // had.
                MISACommon.handleException(e)
            }
        }
    }
}
