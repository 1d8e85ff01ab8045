/*
 * Adapter for a nested list of process search results: each row shows "code - title", passes
 * keySearch with that text to MISACommon.spannableTextColor, tints a status marker by status and
 * forwards taps to listener. Rows come from mData, held by BaseListAdapter and filled through
 * setNewData. All view work happens in onBindViewHolder through findViewById on the row itself.
 * Any exception during a bind goes to MISACommon.handleException.
 */
package com.cyretro.c.amis.screen.process.needprocess.search.binder

import android.content.Context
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
import com.cyretro.c.amis.data.entities.process.SearchProcessEntityByTitle
import com.cyretro.c.amis.data.enums.ELeaveApplicationStatus

/**
 * keySearch is fixed for the adapter's lifetime, so a new search term needs a new adapter;
 * listener may be null, and then taps only call disableView.
 */
class ItemTitleAdapter(
    context: Context,
    val keySearch: String,
    val listener: ((SearchProcessEntityByTitle) -> Unit)? = null
) :
    BaseListAdapter<SearchProcessEntityByTitle, ItemTitleAdapter.ViewHolder>(context) {
    override fun getFilter(): Filter {
        TODO("not implemented")
    }

    /**
     * Count comes straight from mData, the list last handed to setNewData by the owning binder.
     */
    override fun getItemCount(): Int = mData.size
    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ViewHolder {
        // Inflated with attachToRoot false because RecyclerView attaches the row itself.
        val view = LayoutInflater.from(context).inflate(R.layout.item_title_search_process, viewGroup, false)
        return ViewHolder(view)
    }


    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Any exception while binding is caught here and passed to MISACommon.handleException
        // instead of leaving onBindViewHolder.
        try {
            val processItem = mData[position]

            holder.binData(processItem, position)
            with(holder.itemView) {
                // The title is first passed through MISACommon.removeHtmlTag, then prefixed by
                // status below.
                var processTitle =
                    MISACommon.removeHtmlTag(processItem.processExecutionTitle)
                // Example: code "QT01" and cleaned title "Leave" give "QT01 - Leave". A null code
                // gives "-- - Leave".
                processTitle = when (processItem.status) {
                    // Drafts always show "--" as the prefix, even when they carry an execution
                    // code.
                    ELeaveApplicationStatus.DRAFT.code -> {
                        "-- - $processTitle"
                    }
                    else -> {
                        "${processItem.processExecutionCode ?: "--"} - $processTitle"
                    }
                }
                findViewById<TextView>(R.id.tvContentTitle).apply {
                    // The whole prefixed string, code part included, is passed with keySearch and
                    // the waiting-approve color.
                    text = MISACommon.spannableTextColor(
                        context,
                        keySearch,
                        processTitle,
                        R.color.color_status_search_process_waiting_approve
                    )
                }
                // Only these four statuses set a tint. Any other status clears the tint.
                when (processItem.status) {
                    ELeaveApplicationStatus.WAITING_APPROVE.code -> {
                        findViewById<View>(R.id.viewStatusTitle).backgroundTintList =
                            ContextCompat.getColorStateList(
                                context,
                                R.color.color_status_search_process_waiting_approve
                            )
                    }
                    ELeaveApplicationStatus.APPROVED.code -> {
                        findViewById<View>(R.id.viewStatusTitle).backgroundTintList =
                            ContextCompat.getColorStateList(
                                context,
                                R.color.color_status_search_process_approve
                            )
                    }
                    ELeaveApplicationStatus.REJECTED.code -> {
                        findViewById<View>(R.id.viewStatusTitle).backgroundTintList =
                            ContextCompat.getColorStateList(
                                context,
                                R.color.color_status_search_process_rejected
                            )
                    }
                    ELeaveApplicationStatus.NOT_SEND.code -> {
                        findViewById<View>(R.id.viewStatusTitle).backgroundTintList =
                            ContextCompat.getColorStateList(
                                context,
                                R.color.color_status_search_process_not_send
                            )
                    }
                    else -> {
                        // The tint must be cleared explicitly because row views are recycled.
                        // Otherwise a row reused after an approved item would keep the approved
                        // color.
                        findViewById<View>(R.id.viewStatusTitle).backgroundTintList = null
                    }
                }
            }
            // The listener is set again on every bind, so a recycled row always reports its
            // current item. disableView runs on the tapped view before the listener is called.
            holder.itemView.setOnClickListener {
                MISACommon.disableView(it)
                listener?.invoke(processItem)
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    class ViewHolder(itemView: View) :
        BaseListViewHolder<SearchProcessEntityByTitle>(itemView) {
        override fun findViewByID(itemView: View) {


        }

        override fun binData(item: SearchProcessEntityByTitle, position: Int) {

        }

    }
}
