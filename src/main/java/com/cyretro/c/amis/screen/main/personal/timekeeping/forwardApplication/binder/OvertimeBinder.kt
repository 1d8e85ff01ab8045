/*
 * Fills one overtime-request row of a multitype list from an OverTime record: a status pill, the
 * reason, the apply date, the from–to range, a title with the duration, the employee name, the
 * position and unit, and an avatar. onCreateViewHolder inflates the row layout, and
 * onBindViewHolder fills it again each time the view is reused. The caller sets filterAll before
 * binding, and tapping a row passes its item to onClickConsumer. When isMisa() is true the title
 * shows totalHour; otherwise the getTime extension from the companion file works out the duration.
 * Any exception during binding goes to MISACommon.handleException and is not rethrown.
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
import com.cyretro.c.amis.data.entities.overtime.OverTime
import com.cyretro.c.amis.data.enums.ELeaveApplicationStatus
import kotlinx.android.synthetic.main.item_ot_approved_by_me.view.*

class OvertimeBinder(val onClickConsumer: (OverTime) -> Unit) :
    ItemViewBinder<OverTime, OvertimeBinder.ViewHolder>() {

    // This is read on every bind, so changing it only affects rows bound afterwards. Rows already
    // on screen keep their old status visibility until they are rebound.
    var filterAll: Boolean = false


    override fun onBindViewHolder(holder: ViewHolder, item: OverTime) {
        try {
            holder.itemView.apply {
                // Visibility is set on every bind because a recycled view still carries the state
                // of the item it showed before.
                lnStatus.visibility = if (MISACommon.isMisa() && filterAll) View.VISIBLE else View.GONE
                when (item.status) {
                    ELeaveApplicationStatus.WAITING_APPROVE.code -> {
                        tvStatus.apply {
                            text = context.getString(R.string.waiting_approve)
                            background =
                                ResourcesCompat.getDrawable(context.resources, R.drawable.waiting_approve_background, null)
                            setTextColor(Color.parseColor("#185AE9"))
                        }
                    }

                    ELeaveApplicationStatus.APPROVED.code -> {
                        tvStatus.apply {
                            text = context.getString(R.string.approved)
                            background =
                                ResourcesCompat.getDrawable(context.resources, R.drawable.approve_background, null)
                            setTextColor(Color.parseColor("#15AC7C"))
                        }
                    }

                    ELeaveApplicationStatus.REJECTED.code -> {
                        tvStatus.apply {
                            text = context.getString(R.string.rejected)
                            background =
                                ResourcesCompat.getDrawable(context.resources, R.drawable.reject_background, null)
                            setTextColor(Color.parseColor("#EF2F35"))
                        }
                    }

                    ELeaveApplicationStatus.NOT_SEND.code -> {
                        tvStatus.apply {
                            text = context.getString(R.string.not_send)
                            background =
                                ResourcesCompat.getDrawable(context.resources, R.drawable.not_send_background, null)
                            setTextColor(Color.parseColor("#333434"))
                        }
                    }
                }
                // The listener is replaced on each bind so that it captures this item and not the
                // one the recycled view held earlier.
                setOnClickListener {
                    onClickConsumer(item)
                }
                ivOption.visibility = View.GONE
                ivSelected.visibility = View.GONE
                // The reason is HTML-escaped before it goes inside <b>, so markup characters in
                // user text show literally and do not change the formatting.
                tvReason.text = Html.fromHtml("${context.getString(R.string.ot_reason)}: <b>${Html.escapeHtml(item.reason.toString())}</b>")
                // A null applyDate is passed as an empty string so that convertDateTime always
                // gets a non-null input.
                tvApplyDate.text = Html.fromHtml(
                    "${context.getString(R.string.apply_date_)}: <b>${
                        DateTimeUtil.convertDateTime(
                            item.applyDate ?: "", "dd/MM/yyyy"
                        )
                    }</b>"
                )
                // The start and end go on one line, with both dates in bold. The "to" label is
                // lowercased so it reads mid-sentence.
                tvFromTo.text = Html.fromHtml(
                    "${
                        context.getString(R.string.from)
                    }: <b>${
                        DateTimeUtil.convertDateTime(
                            item.fromDate
                                ?: "", "dd/MM/yyyy HH:mm"
                        )
                    }</b>" + " ${context.getString(R.string.to).toLowerCase()} <b>${
                        DateTimeUtil.convertDateTime(
                            item.toDate
                                ?: "", "dd/MM/yyyy HH:mm"
                        )
                    }</b>"
                )
                if (MISACommon.isMisa()) {
                    // Without totalHour the title is just the label, with no dangling separator.
                    if (item.totalHour == null) {
                        tvTitle.text =
                            Html.fromHtml("${context.getString(R.string.time_sheet_over_time_v2)}")
                    } else {
                        // The hours are formatted to one decimal in the default locale. For
                        // example, 2.5 becomes "<label>  - 2.5 <hour label>".
                        tvTitle.text =
                            Html.fromHtml(
                                "${context.getString(R.string.time_sheet_over_time_v2)}${"  - "}${
                                    String.format(
                                        "%.1f", item.totalHour
                                    )
                                } ${context.getString(R.string.hour_room_booking)}"
                            )
                    }
                } else {
                    // The duration comes from the raw from/to strings. If either cannot be parsed,
                    // getTime returns "" and the title ends in "- ".
                    tvTitle.text = Html.fromHtml(
                        "${context.getString(R.string.time_sheet_over_time_v2)} - ${
                            item.fromDate.getTime(
                                item.toDate, context
                            )
                        }"
                    )
                }
                // employeeName is preferred, and fullName is used only when employeeName is null.
                tvEmployeeName.text = item.employeeName?.trim() ?: item.fullName?.trim()
                var title =
                    String.format(
                        "%s - %s",
                        item.jobPositionName ?: "",
                        item.organizationUnitName ?: ""
                    )
                tvOrganization.text = title
                // If either part is missing, the " - " separator is removed. For example, job
                // "Dev" with no unit gives "Dev - ", which becomes "Dev", and two empty parts give
                // "".
                if (item.jobPositionName.isNullOrEmpty() || item.organizationUnitName.isNullOrEmpty())
                    tvOrganization.text = title.replace(" - ", "")
                av.setAvatarCAndBFromId(item.employeeID)
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    // attachToRoot is false because RecyclerView attaches the row itself.
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val viewItem = inflater.inflate(R.layout.item_ot_approved_by_me, parent, false)
        return ViewHolder(viewItem)
    }


    // The holder keeps no fields, because the binder reaches child views through synthetic
    // properties on itemView.
    class ViewHolder constructor(itemView: View) : RecyclerView.ViewHolder(itemView)
}
