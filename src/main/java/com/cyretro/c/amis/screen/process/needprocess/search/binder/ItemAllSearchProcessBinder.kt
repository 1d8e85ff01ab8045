/*
 * Renders a ProcessEntity as a search-result row in a MultiType list, using the same
 * item_title_search_process layout as the list adapter. onBindViewHolder hands the view work to
 * ViewHolder.bindData and then installs a tap handler. The holder splits the code and the title
 * into two TextViews and tints the status view by status code. Exceptions in either method go to
 * MISACommon.handleException.
 */
package com.cyretro.c.amis.screen.process.needprocess.search.binder

import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.drakeet.multitype.ItemViewBinder
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.adapters.BaseViewHolder
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.process.ProcessEntity
import com.cyretro.c.amis.data.enums.ELeaveApplicationStatus

/**
 * onClickConsumer is a var that the click lambda reads when the tap happens, so replacing it also
 * changes what taps on already bound rows do.
 */
class ItemAllSearchProcessBinder(
    var onClickConsumer: (ProcessEntity) -> Unit
) :
    ItemViewBinder<ProcessEntity, ItemAllSearchProcessBinder.ViewHolder>() {

    override fun onBindViewHolder(holder: ViewHolder, item: ProcessEntity) {
        try {
            holder.bindData(item, holder.position)
            // Each bind sets a fresh listener tied to this item, and MISACommon.disableView runs
            // on the tapped view before the consumer is called.
            holder.itemView.setOnClickListener {
                MISACommon.disableView(it)
                onClickConsumer.invoke(item)
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        return ViewHolder(inflater.inflate(R.layout.item_title_search_process, parent, false))
    }

    class ViewHolder(itemView: View) : BaseViewHolder<ProcessEntity>(itemView) {

        override fun bindData(item: ProcessEntity, position: Int) {
            try {
                itemView.apply {
                    findViewById<TextView>(R.id.tvIDTitle).apply {
                        // Unsent items show only "--". Other items show the code, or "--" when it
                        // is null, followed by " - ". For example, status APPROVED with a null
                        // code gives "-- - ", and a null status falls to the second branch.
                        text = if (item.status != null && item.status == ELeaveApplicationStatus.NOT_SEND.code)
                            "--"
                        else
                            "${item.processExecutionCode ?: "--"} - "
                    }

                    // Unlike the list adapter, this code assigns the result of the one-argument
                    // Html.fromHtml directly, so its formatting spans reach the TextView.
                    findViewById<TextView>(R.id.tvContentTitle).text =
                        Html.fromHtml(item.processExecutionTitle)

                    // Each of the four matched status codes picks its own color resource for the
                    // background tint of the status view.
                    when (item.status) {
                        ELeaveApplicationStatus.WAITING_APPROVE.code -> {
                            findViewById<View>(R.id.viewStatusTitle).backgroundTintList =
                                ContextCompat.getColorStateList(
                                    itemView.context,
                                    R.color.color_status_search_process_waiting_approve
                                )
                        }
                        ELeaveApplicationStatus.APPROVED.code -> {
                            findViewById<View>(R.id.viewStatusTitle).backgroundTintList =
                                ContextCompat.getColorStateList(
                                    itemView.context,
                                    R.color.color_status_search_process_approve
                                )
                        }
                        ELeaveApplicationStatus.REJECTED.code -> {
                            findViewById<View>(R.id.viewStatusTitle).backgroundTintList =
                                ContextCompat.getColorStateList(
                                    itemView.context,
                                    R.color.color_status_search_process_rejected
                                )
                        }
                        ELeaveApplicationStatus.NOT_SEND.code -> {
                            findViewById<View>(R.id.viewStatusTitle).backgroundTintList =
                                ContextCompat.getColorStateList(
                                    itemView.context,
                                    R.color.color_status_search_process_not_send
                                )

                        }
                    }
                }
            } catch (e: Exception) {
                MISACommon.handleException(e)
            }
        }
    }
}
