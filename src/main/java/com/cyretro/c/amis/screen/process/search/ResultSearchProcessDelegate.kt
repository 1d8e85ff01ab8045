/*
 * Renders process search results in a MultiType list, formatting each row by search type and
 * forwarding taps to the OnClickItem callback. The inner Holder reads the binder's keySearch and
 * type at bind time, so changing them affects rows bound afterwards. Holder.bindData first sets
 * the title and ID texts for the search type, then the avatar, ID row, deadline and status badge.
 * An exception during binding goes to MISACommon.handleException and leaves the row partly bound.
 */
package com.cyretro.c.amis.screen.process.search

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.chinalwb.are.android.inner.Html
import com.drakeet.multitype.ItemViewBinder
import com.cyretro.c.amis.R
import com.cyretro.c.amis.common.DateTimeUtil
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.customview.image.AvatarView
import com.cyretro.c.amis.data.entities.process.ProcessEntity
import com.cyretro.c.amis.data.enums.ELeaveApplicationStatus
import com.cyretro.c.amis.extensions.gone
import com.cyretro.c.amis.extensions.toHtml
import com.cyretro.c.amis.screen.process.data.enums.ProcessExecutionEnum
import com.cyretro.c.amis.screen.process.needprocess.search.ESearchProcess

class ResultSearchProcessDelegate(
    var keySearch: String,
    var type: Int,
    var onClickItem: OnClickItem
) : ItemViewBinder<ProcessEntity, ResultSearchProcessDelegate.Holder>() {
    override fun onBindViewHolder(holder: Holder, item: ProcessEntity) {
        holder.bindData(item, holder.position)
        // Setting the listener on every bind replaces the previous one, so a recycled row always
        // reports the entity it currently displays.
        holder.itemView.setOnClickListener {
            onClickItem.onClickItem(item)
        }
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): Holder {
        return Holder(inflater.inflate(R.layout.item_list_process_v2, parent, false))
    }

    inner class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Captured once from the freshly inflated layout, before any bind changes it, so a
         * recycled row that was given the alternate calendar icon can be restored to the original
         * drawable.
         */
        private val defaultCalendarIcon = itemView.findViewById<AppCompatImageView>(R.id.ivCalendar).drawable
        /**
         * Only ESearchProcess.ID and ESearchProcess.TITLE are handled; for any other type the
         * title, ID and creator texts are not touched.
         */
        private fun bindColorText(itemView: View, entity: ProcessEntity, type: Int, keySearch: String) {
            try {
                // For an ID search the title is shown as trimmed HTML, and the ID text is built by
                // MISACommon.spannableTextColor from keySearch and a color resource. A draft
                // entity, whose status equals ELeaveApplicationStatus.DRAFT.code, shows "--" in
                // place of its code.
                if (type == ESearchProcess.ID.type) {
                    itemView.findViewById<TextView>(R.id.tvTitleProcess).text =
                        entity.processExecutionTitle?.toHtml()?.trim()
                    itemView.findViewById<TextView>(R.id.tvID).text =
                        MISACommon.spannableTextColor(
                            itemView.context,
                            keySearch,
                            if (entity.status == ELeaveApplicationStatus.DRAFT.code){
                                "--"
                            }else{
                                // A null code becomes the text "null" through toString; bindData
                                // separately hides lnID when the code is null or empty.
                                entity.processExecutionCode.toString()
                            },
                            R.color.color_status_search_process_waiting_approve
                        )
                    itemView.findViewById<TextView>(R.id.tvCreatorName).text = entity.processStepExecutionName
                } else if (type == ESearchProcess.TITLE.type) {
                    itemView.findViewById<TextView>(R.id.tvDot).gone()
                    itemView.findViewById<TextView>(R.id.tvID).gone()
                    val title = MISACommon.removeHtmlTag(entity.processExecutionTitle)
                    itemView.findViewById<TextView>(R.id.tvTitleProcess).text = MISACommon.spannableTextColor(
                        itemView.context,
                        keySearch,
                        title.orEmpty(),
                        R.color.color_status_search_process_waiting_approve
                    )
                    // With no code the secondary ID line shows the id_null string resource.
                    // Otherwise it is compact HTML with the trimmed code and a bullet in bold,
                    // followed by the step name, so a code of " P-12 " renders as ID: P-12 • and
                    // then the step name.
                    if (entity.processExecutionCode.isNullOrEmpty()) {
                        itemView.findViewById<TextView>(R.id.tvIDV2).text =
                            itemView.resources.getString(R.string.id_null)
                    } else {
                        itemView.findViewById<TextView>(R.id.tvIDV2).text =
                            Html.fromHtml(
                                "<font> ID: <b>${entity.processExecutionCode?.trim()}</b> <b>•</b> ${entity.processStepExecutionName}" +
                                        "</font>",
                                HtmlCompat.FROM_HTML_MODE_COMPACT
                            )
                    }
                }
            } catch (e: Exception) {
                MISACommon.handleException(e)
            }
        }

        fun bindData(entity: ProcessEntity, position: Int) {
            try {
                with(itemView) {
                    // Runs first so the search-type texts are set before the shared fields below;
                    // type and keySearch come from the enclosing binder.
                    bindColorText(itemView, entity, type, keySearch)
                    this.findViewById<AvatarView>(R.id.ivAvatar).setAvatarFromId(entity.creatorID)
                    this.findViewById<LinearLayout>(R.id.lnID).isVisible =
                        !entity.processExecutionCode.isNullOrEmpty()
                    this.findViewById<TextView>(R.id.tvProcessing).text = entity.status.toString()
                    // Only the first expiredTime entry is used; a null list, an empty list or a
                    // null value in that entry all yield an empty string, which hides the date
                    // views below.
                    var date = entity.expiredTime?.firstOrNull()?.expiredTime ?: ""
                    if (date.isNotEmpty()) {
                        // The date row is visible only for Processing entities, while tvTime
                        // itself is made visible for any status that has a date.
                        this.findViewById<LinearLayout>(R.id.lnDate).isVisible = entity.status == ProcessExecutionEnum.Processing.code
                        this@with.findViewById<AppCompatTextView>(R.id.tvTime).visibility = View.VISIBLE
                        val dateTimeStamp = DateTimeUtil.convertStringToDate(date)
                        this.findViewById<AppCompatTextView>(R.id.tvTime).text = DateTimeUtil.convertDateTime(date, "dd/MM/yyyy HH:mm")
                        // When DateTimeUtil.checkCurrentDate is true for the parsed date, the time
                        // text and calendar icon switch to the alternate color and drawable. The
                        // else branch resets both, which a recycled row needs after it has shown
                        // the alternate look.
                        if (DateTimeUtil.checkCurrentDate(dateTimeStamp)) {
                            this.findViewById<AppCompatTextView>(R.id.tvTime)
                                .setTextColor(Color.parseColor("#ff3939"))
                            this.findViewById<AppCompatImageView>(R.id.ivCalendar)
                                .setImageResource(R.drawable.ic_calendar_red_20_process_new)
                        } else {
                            this.findViewById<AppCompatTextView>(R.id.tvTime)
                                .setTextColor(ContextCompat.getColor(context, R.color.color_gray))
                            this.findViewById<AppCompatImageView>(R.id.ivCalendar)
                                .setImageDrawable(defaultCalendarIcon)
                        }
                    } else {
                        this.findViewById<LinearLayout>(R.id.lnDate).gone()
                        this@with.findViewById<AppCompatTextView>(R.id.tvTime).visibility = View.GONE
                    }

                    // The badge text comes from ProcessExecutionEnum.getContent, and each of the
                    // five status codes below sets its own text color and background. A status
                    // matching none of them keeps whatever color and background the view already
                    // had.
                    this.findViewById<TextView>(R.id.tvProcessing).apply {
                        this.text = ProcessExecutionEnum.getContent(entity.status, context)
                        if (entity.status == ProcessExecutionEnum.Processing.code) {
                            this.setTextColor(ContextCompat.getColor(
                                context,
                                R.color.textColorRunProcess
                            ))
                            this.setBackgroundResource(R.drawable.bg_item_list_process)
                        }
                        if (entity.status == ProcessExecutionEnum.Complete.code) {
                            this.setTextColor(ContextCompat.getColor(
                                context,
                                R.color.textColorDoneProcess
                            ))
                            this.setBackgroundResource(R.drawable.bg_item_done_process)
                        }
                        if (entity.status == ProcessExecutionEnum.Reject.code) {
                            this.setTextColor(ContextCompat.getColor(
                                context,
                                R.color.textColorRejectProcess
                            ))
                            this.setBackgroundResource(R.drawable.bg_item_reject_process)
                        }
                        if (entity.status == ProcessExecutionEnum.Cancel.code) {
                            this.setTextColor(ContextCompat.getColor(
                                context,
                                R.color.textColorCancelProcess
                            ))
                            this.setBackgroundResource(R.drawable.bg_item_cancel_process)
                        }
                        if (entity.status == ProcessExecutionEnum.Draft.code) {
                            this.setTextColor(ContextCompat.getColor(
                                context,
                                R.color.textColorDrafProcess
                            ))
                            this.setBackgroundResource(R.drawable.bg_item_draf_process)
                        }
                    }
                }
            } catch (e: Exception) {
                MISACommon.handleException(e)
            }
        }
    }

    /**
     * Receives the ProcessEntity bound to the tapped row.
     */
    interface OnClickItem {
        fun onClickItem(entity: ProcessEntity)
    }
}
