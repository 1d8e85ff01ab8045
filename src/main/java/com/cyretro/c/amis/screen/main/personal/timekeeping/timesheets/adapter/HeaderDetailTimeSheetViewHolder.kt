/*
 * Binds a header string into the tvHeaderDetail row, swapping the weekday words from "Hai" to
 * "Bảy" for the digits 2 to 7. Other text passes through unchanged. The binder keeps no state, and
 * errors are passed to MISACommon.handleException.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.timesheets.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewBinder
import com.cyretro.c.amis.R
import com.cyretro.c.amis.common.MISACommon
import kotlinx.android.synthetic.main.item_header_detail_time_sheet.view.*

class HeaderDetailTimeSheetViewHolder : ItemViewBinder<String, HeaderDetailTimeSheetViewHolder.Holder>() {

    class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bindData(item: String) {
            try {
                // Each replace acts on every case-sensitive match anywhere in the string, e.g.
                // "Thứ Hai" becomes "Thứ 2". "Bảy" is not matched by the earlier "Ba" because its
                // second letter differs.
                itemView.tvHeaderDetail.text =
                    item.replace("Hai", "2")
                        .replace("Ba", "3")
                        .replace("Tư", "4")
                        .replace("Năm", "5")
                        .replace("Sáu", "6")
                        .replace("Bảy", "7")
            } catch (e: Exception) {
                MISACommon.handleException(e)
            }
        }
    }

    override fun onBindViewHolder(holder: Holder, item: String) {
        try {
            holder.bindData(item)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): Holder {
        return Holder(inflater.inflate(R.layout.item_header_detail_time_sheet, parent, false))
    }

}
