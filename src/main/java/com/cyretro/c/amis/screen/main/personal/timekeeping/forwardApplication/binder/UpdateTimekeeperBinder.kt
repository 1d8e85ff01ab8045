/*
 * Binds UpdateTimekeeper items into rows of a multitype list: each bind fills a status badge from
 * the item's status code, the employee block, shift, approver, dates and reason, and sends taps on
 * the row to the constructor callback. The filterAll and isOfMe flags are read on every bind, so
 * they decide how each row looks when it is bound. onCreateViewHolder only inflates the row
 * layout; all filling happens in onBindViewHolder.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.forwardApplication.binder

import android.graphics.Color
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView

import com.drakeet.multitype.ItemViewBinder
import com.cyretro.c.amis.R
import com.cyretro.c.amis.common.DateTimeUtil
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.updatetimekeeper.UpdateTimekeeper
import com.cyretro.c.amis.data.enums.ELeaveApplicationStatus

import kotlinx.android.synthetic.main.item_update_time_keeper.view.*

import org.joda.time.DateTime

/**
 * onClickConsumer receives the bound item when its row is tapped. The binder keeps no list of its
 * own, so the adapter that registers it supplies the items.
 */
class UpdateTimekeeperBinder(val onClickConsumer: (UpdateTimekeeper) -> Unit) :
    ItemViewBinder<UpdateTimekeeper, UpdateTimekeeperBinder.ViewHolder>() {

    /**
     * Read on every bind, so changing filterAll or isOfMe affects only rows bound afterwards. Rows
     * already on screen change only when they are rebound.
     */
    var filterAll: Boolean = false
    var isOfMe = false
        private set

    override fun onBindViewHolder(holder: ViewHolder, item: UpdateTimekeeper) {
        // Any exception while filling the row goes to handleException instead of crashing the
        // list, which can leave the row partly filled.
        try {
            holder.itemView.apply {
                lnStatus.visibility = if (MISACommon.isMisa() && filterAll) View.VISIBLE else View.GONE
                // A status that matches none of the four codes leaves tvStatus untouched, so a
                // recycled row keeps the text and colours of the item it showed before.
                when (item.status) {
                    ELeaveApplicationStatus.WAITING_APPROVE.code -> {
                        tvStatus.text = context.getString(R.string.waiting_approve)
                        tvStatus.background = ResourcesCompat.getDrawable(context.resources, R.drawable.waiting_approve_background, null)
                        tvStatus.setTextColor(Color.parseColor("#185AE9"))
                    }
                    ELeaveApplicationStatus.APPROVED.code -> {
                        tvStatus.text = context.getString(R.string.approved)
                        tvStatus.background = ResourcesCompat.getDrawable(context.resources, R.drawable.approve_background, null)
                        tvStatus.setTextColor(Color.parseColor("#15AC7C"))
                    }
                    ELeaveApplicationStatus.REJECTED.code -> {
                        tvStatus.text = context.getString(R.string.rejected)
                        tvStatus.background = ResourcesCompat.getDrawable(context.resources, R.drawable.reject_background, null)
                        tvStatus.setTextColor(Color.parseColor("#EF2F35"))
                    }
                    ELeaveApplicationStatus.NOT_SEND.code -> {
                        tvStatus.text = context.getString(R.string.not_send)
                        tvStatus.background = ResourcesCompat.getDrawable(context.resources, R.drawable.not_send_background, null)
                        tvStatus.setTextColor(Color.parseColor("#333434"))
                    }
                }
                setOnClickListener {
                    onClickConsumer(item)
                }
                viewMargin.visibility = if (isOfMe) View.GONE else View.VISIBLE
                tvLeaveApplicationDesc.setTextColor(
                    if (isOfMe) context.resources.getColor(R.color.black)
                    else context.resources.getColor(R.color.blue)
                )
                // Avatar, name and position are filled only when isOfMe is false; otherwise these
                // views keep whatever state they already had.
                if (!isOfMe) {
                    clAvatar.visibility = View.VISIBLE
                    ivOption.visibility = View.INVISIBLE
                    ivSelected.visibility = View.INVISIBLE
                    ivOptionLeaveApplication.visibility = View.GONE
                    ivAvatarTimeKeeper.setAvatarCAndBFromId(item.employeeID)
                    // Falls back to fullName only when employeeName is null. A blank employeeName
                    // trims to an empty string and is shown as it is.
                    tvUserNameTimeKeeper.text = item.employeeName?.trim() ?: item.fullName?.trim()
                    val jobPositionName = item.jobPositionName ?: ""
                    val organizationUnitName = item.organizationUnitName ?: ""
                    val desc =
                        String.format(
                            "%s - %s",
                            jobPositionName, organizationUnitName
                        )
                    tvDescTimeKeeper.text = desc
                    // Drop the separator when either part is missing
                    if (item.jobPositionName.isNullOrEmpty() || item.organizationUnitName.isNullOrEmpty()) {
                        // For example, jobPositionName "Dev" with a null unit formats to "Dev - ",
                        // which becomes "Dev"; with both parts missing the text becomes empty.
                        tvDescTimeKeeper.text = desc.replace(" - ", "")
                    }
                }
                ivSelected.setImageResource(if (item.isSelect) R.drawable.ic_checked_new else R.drawable.ic_uncheck_new)
                tvWorkShift.text = item.workingShiftName
                // With no explanationDate the row shows today's date instead of leaving the field
                // blank.
                if (item.explanationDate != null) {
                    tvExplanationDate.text = item.explanationDate?.let { DateTimeUtil.convertDateTime(it, "dd/MM/yyyy") } ?: ""
                } else {
                    tvExplanationDate.text = DateTimeUtil.convertServerTime(DateTime.now().toDate(), "dd/MM/yyyy")
                }
                tvPerspnAccept.text = item.approvalName
                tvApplyDateTimeKeeper.text = item.applyDate?.let { DateTimeUtil.convertDateTime(it, "dd/MM/yyyy") } ?: ""
                // reason_update is a format string whose %s receives the reason, or an empty
                // string when the reason is null. The result is parsed as HTML, so markup in the
                // resource is rendered.
                tvReasonUpdate.text =  Html.fromHtml(
                    String.format(
                        context.getString(R.string.reason_update),
                        item.reason ?: ""
                    )
                )
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        // attachToRoot is false because RecyclerView adds the row view to parent itself.
        val view = inflater.inflate(R.layout.item_update_time_keeper, parent, false)
        return ViewHolder(view)
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)

}
