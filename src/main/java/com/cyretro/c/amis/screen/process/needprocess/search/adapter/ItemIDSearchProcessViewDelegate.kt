/*
 * Binds a ProcessEntity into a search result row: a code prefix, the title rendered from HTML, and
 * a status view tinted by status. All of this runs inside a try block, so errors go to
 * MISACommon.handleException instead of escaping bindData.
 */
package com.cyretro.c.amis.screen.process.needprocess.search.adapter

import android.annotation.SuppressLint
import android.text.Html
import android.view.View
import androidx.core.content.ContextCompat
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.adapters.BaseViewHolder
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.process.ProcessEntity
import com.cyretro.c.amis.data.enums.ELeaveApplicationStatus
import kotlinx.android.synthetic.main.item_title_search_process.view.*

class ItemIDSearchProcessViewDelegate(itemView: View) : BaseViewHolder<ProcessEntity>(itemView) {

    @SuppressLint("SetTextI18n")
    override fun bindData(item: ProcessEntity, position: Int) {
        try {
            itemView.apply {
                // Items not in NOT_SEND status show the execution code followed by a separator, so
                // code ABC gives "ABC - " and a null code gives "-- - ". NOT_SEND items show only
                // "--".
                tvIDTitle.text =
                    if (item.status != ELeaveApplicationStatus.NOT_SEND.code) {
                        "${item.processExecutionCode ?: "--"} - "
                    } else {
                        "--"
                    }
                // The title is parsed as HTML, so markup in processExecutionTitle is rendered as
                // styling instead of appearing as literal text.
                tvContentTitle.text = Html.fromHtml(item.processExecutionTitle)

                // Each of the four known statuses picks its own tint. Any other status value
                // matches no branch and leaves the tint the view already had, which may come from
                // an item bound earlier when the holder is reused.
                when (item.status) {
                    ELeaveApplicationStatus.WAITING_APPROVE.code -> {
                        viewStatusTitle.backgroundTintList =
                            ContextCompat.getColorStateList(
                                context,
                                R.color.color_status_search_process_waiting_approve
                            )
                    }
                    ELeaveApplicationStatus.APPROVED.code -> {
                        viewStatusTitle.backgroundTintList =
                            ContextCompat.getColorStateList(
                                context,
                                R.color.color_status_search_process_approve
                            )
                    }
                    ELeaveApplicationStatus.REJECTED.code -> {
                        viewStatusTitle.backgroundTintList =
                            ContextCompat.getColorStateList(
                                context,
                                R.color.color_status_search_process_rejected
                            )
                    }
                    ELeaveApplicationStatus.NOT_SEND.code -> {
                        viewStatusTitle.backgroundTintList =
                            ContextCompat.getColorStateList(
                                context,
                                R.color.color_status_search_process_not_send
                            )
                    }
                }
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }
}
