/*
 * Shows process search results as list rows: onCreateViewHolder inflates
 * item_title_search_process, and onBindViewHolder fills each row directly from mData at the given
 * position. The title joins the process code and the title, and is passed with keySearch to
 * MISACommon.spannableTextColor. A small status view is tinted according to the item's status
 * code. Tapping a row calls MISACommon.disableView on the tapped view and then hands the row's
 * ProcessEntity to the optional listener. Any exception during binding goes to
 * MISACommon.handleException instead of leaving the method.
 */
package com.cyretro.c.amis.screen.process.needprocess.search.binder

import android.content.Context
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.adapters.BaseListAdapter
import com.cyretro.c.amis.base.adapters.BaseListViewHolder
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.process.ProcessEntity
import com.cyretro.c.amis.data.enums.ELeaveApplicationStatus

/**
 * keySearch is fixed when the adapter is built, so every row uses the same search term. When
 * listener is null, a tap still reaches disableView but nothing else runs.
 */
class ItemAllAdapter(
    context: Context,
    val keySearch: String,
    private val listener: ((processEntity: ProcessEntity) -> Unit)? = null
) : BaseListAdapter<ProcessEntity, ItemAllAdapter.ViewHolder>(context) {
    override fun getFilter(): Filter {
        TODO("not implemented")
    }

    override fun getItemCount(): Int {
        return mData.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        try {
            // The item is read by index, so position must lie inside mData; an out-of-range index
            // throws before any view is touched, and the exception is caught below.
            val itemSeach = mData[position]
            holder.binData(itemSeach, position)
            itemSeach.apply {
                holder.itemView.apply {
                    // Draft items show "--" in place of the code, and a null status takes the
                    // second branch. The decoded HTML is placed in a string template, so only its
                    // plain text survives: code "P01" with title "<b>Leave</b>" gives "P01 -
                    // Leave", and a null code gives "-- - Leave".
                    findViewById<TextView>(R.id.tvIDTitle).text =

                        MISACommon.spannableTextColor(
                            context,
                            keySearch,
                            if (status != null && status == ELeaveApplicationStatus.DRAFT.code) {
                                "-- - ${Html.fromHtml(
                                    itemSeach.processExecutionTitle, Html.FROM_HTML_MODE_COMPACT
                                )}"
                            } else
                                "${processExecutionCode ?: "--"} - ${
                                Html.fromHtml(
                                    itemSeach.processExecutionTitle, Html.FROM_HTML_MODE_COMPACT
                                )
                            }"
                            , R.color.color_status_search_process_waiting_approve
                        )

                    // Statuses not listed here clear the tint.
                    when (status) {
                        ELeaveApplicationStatus.WAITING_APPROVE.code -> {
                            findViewById<View>(R.id.viewStatusTitle).backgroundTintList =
                                ContextCompat.getColorStateList(
                                    holder.itemView.context,
                                    R.color.color_status_search_process_waiting_approve
                                )
                        }
                        ELeaveApplicationStatus.APPROVED.code -> {
                            findViewById<View>(R.id.viewStatusTitle).backgroundTintList =
                                ContextCompat.getColorStateList(
                                    holder.itemView.context,
                                    R.color.color_status_search_process_approve
                                )
                        }
                        ELeaveApplicationStatus.REJECTED.code -> {
                            findViewById<View>(R.id.viewStatusTitle).backgroundTintList =
                                ContextCompat.getColorStateList(
                                    holder.itemView.context,
                                    R.color.color_status_search_process_rejected
                                )
                        }
                        ELeaveApplicationStatus.NOT_SEND.code -> {
                            findViewById<View>(R.id.viewStatusTitle).backgroundTintList =
                                ContextCompat.getColorStateList(
                                    holder.itemView.context,
                                    R.color.color_status_search_process_not_send
                                )
                        }
                        else -> {
                            // Rows are reused, so without this step a row could keep the tint of
                            // the item it showed before.
                            findViewById<View>(R.id.viewStatusTitle).backgroundTintList = null
                        }
                    }
                }
            }
            // A new listener replaces the old one on every bind, so a reused row reports the item
            // it shows now rather than an earlier one.
            holder.itemView.setOnClickListener {
                MISACommon.disableView(it)
                listener?.invoke(itemSeach)
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ViewHolder {
        // attachToRoot is false, so the RecyclerView adds the row itself while the parent still
        // supplies its layout params.
        return ViewHolder(
            LayoutInflater.from(context).inflate(R.layout.item_title_search_process, viewGroup, false)
        )
    }

    /**
     * The holder only carries the inflated row; the adapter's onBindViewHolder does all view
     * lookups and sets all text.
     */
    class ViewHolder(itemView: View) : BaseListViewHolder<ProcessEntity>(itemView) {
        override fun findViewByID(itemView: View) {

        }

        override fun binData(item: ProcessEntity, position: Int) {

        }
    }
}
