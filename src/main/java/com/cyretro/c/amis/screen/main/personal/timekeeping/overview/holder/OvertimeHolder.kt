/*
 * Binds overtime requests to list rows for a MultiType adapter: onCreateViewHolder inflates the
 * row and onBindViewHolder passes each OverTime, with the binder's ItemListener, to
 * Holder.bindData. bindData switches the row between the user's own request and another employee's
 * request. It fills in the reason, dates and title, and routes three tap targets to the listener.
 * The duration in the title comes from the entity's totalHour when MISACommon.isMisa() is true,
 * and otherwise from the from/to timestamps through getTime. Errors during binding go to
 * MISACommon.handleException and do not propagate.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.overview.holder

import android.annotation.SuppressLint
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.drakeet.multitype.ItemViewBinder
import com.cyretro.c.amis.R
import com.cyretro.c.amis.common.DateTimeUtil
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.overtime.OverTime
import com.cyretro.c.amis.data.enums.ELeaveApplicationStatus

import kotlinx.android.synthetic.main.item_ot_approved_by_me2.view.*

import java.util.concurrent.TimeUnit

/**
 * Every Holder this binder creates reports to this one listener.
 */
class OvertimeHolder(var listener: ItemListener) : ItemViewBinder<OverTime, OvertimeHolder.Holder>() {
    override fun onBindViewHolder(holder: Holder, item: OverTime) {
        try {
            holder.bindData(item, listener)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): Holder {
        return Holder(inflater.inflate(R.layout.item_ot_approved_by_me2, parent, false), listener)
    }

    class Holder(itemView: View, listener: ItemListener) : RecyclerView.ViewHolder(itemView) {
        @SuppressLint("SetTextI18n")
        fun bindData(entity: OverTime, listener: ItemListener) {
            try {
                with(itemView) {
                    // This row type never uses the selection tick, so it is hidden on every bind.
                    this.ivSelected.visibility = View.GONE
                    // Own requests hide the approver line and avatar block and use the popup icon
                    // ivOption2, while other employees' requests show the approver and use
                    // ivOption. Each branch sets every visibility it touches, because a recycled
                    // row may still hold the other branch's state.
                    if (entity.isTypeOfMe) {
                        tvApprover.visibility = View.GONE
                        viewMargin.visibility = View.GONE
                        clAv.visibility = View.GONE
                        tvEmployeeName.text = entity.employeeName
                        tvOrganization.text = entity.organizationUnitName
                        av.setAvatarCAndBFromId(entity.employeeID)
                        ivOption.visibility = View.GONE
                        ivOption2.visibility = View.VISIBLE
                        this.tvTitle.setTextColor(context.getColor(R.color.black))
                    } else {
                        tvApprover.visibility = View.VISIBLE
                        viewMargin.visibility = View.VISIBLE
                        clAv.visibility = View.VISIBLE
                        tvApprover.text = Html.fromHtml(
                            resources.getString(R.string.approval_by) +
                                " <font color='black'><b>" + entity.approvalName + "</b></font>"
                        )
                        // INVISIBLE rather than GONE keeps the icon's space, so approved rows keep
                        // the same layout but offer no owner option.
                        ivOption.visibility =
                            if (entity.status != null && entity.status == ELeaveApplicationStatus.APPROVED.code)
                                View.INVISIBLE
                            else
                                View.VISIBLE
                        ivOption2.visibility = View.GONE
                        tvEmployeeName.text = entity.employeeName
                        tvOrganization.text = entity.organizationUnitName
                        av.setAvatarCAndBFromId(entity.employeeID)
                        this.tvTitle.setTextColor(context.getColor(R.color.blue))
                    }
                    // Listeners are reassigned on every bind because the lambdas capture this
                    // entity, and a recycled row would otherwise report the previous item.
                    this.setOnClickListener {
                        MISACommon.disableView(it)
                        listener.onClickItem(entity)
                    }

                    this.ivOption2.setOnClickListener {
                        MISACommon.disableView(it)
                        listener.onShowOptionPopup(it, entity)
                    }

                    this.ivOption.setOnClickListener {
                        MISACommon.disableView(it)
                        listener.onOwnerOption(it, entity)
                    }
                    // Only the reason is escaped, so characters such as < or & in it show
                    // literally and are not read as markup.
                    tvReason.text = Html.fromHtml(resources.getString(R.string.ot_reason_) +
                        "  <font color='black'> <b>" + Html.escapeHtml(entity.reason.toString()) + "</b></font>")
                    this.tvApplyDate.text = Html.fromHtml(resources.getString(R.string.apply_date) +
                        " <font color='black'> <b>" + DateTimeUtil.convertDateTime(entity.applyDate ?: "", "dd/MM/yyyy") +
                        "</b> </font>")
                    this.tvFromTo.text = Html.fromHtml(
                        resources.getString(R.string._from) + " <font color='black'><b>" +
                            DateTimeUtil.convertDateTime(entity.fromDate ?: "", "dd/MM/yyyy HH:mm") + "</b></font> ".plus(
                            resources.getString(R.string.to_v2)
                        ) +
                            " <font color='black'><b>" +
                            DateTimeUtil.convertDateTime(entity.toDate ?: "", "dd/MM/yyyy HH:mm") + "</b></font>"
                    )
                    // In the isMisa() variant the title shows the stored totalHour, while the
                    // other variant computes the duration from the timestamps.
                    if (MISACommon.isMisa()) {
                        if (entity.totalHour == null) {
                            tvTitle.text = Html.fromHtml(context.getString(R.string.time_sheet_over_time_v2))
                        } else {
                            // totalHour is formatted to one decimal place in the default locale,
                            // e.g. 7.5 shows as 7.5 and 8.0 as 8.0.
                            tvTitle.text = Html.fromHtml(
                                context.getString(R.string.time_sheet_over_time_v2) +
                                    "  - " + String.format("%.1f",entity.totalHour) + " " + context.getString(R.string.hour_room_booking)
                            )
                        }

                        // hasBreak counts as set when it equals the integer 1, the double 1.0 or
                        // true, and any other value, including null, hides the break line.
                        if (entity.hasBreak in listOf(1, 1.0, true)) {
                            tvBreakTimeSheet.visibility = View.VISIBLE
                            tvBreakTimeSheet.text =
                                Html.fromHtml(context.getString(R.string.tv_break_time_sheet) + ": <b>" + entity.breakHour + "</b>")
                        } else {
                            tvBreakTimeSheet.visibility = View.GONE
                        }
                    } else {
                        // If either timestamp fails to parse, getTime returns an empty string and
                        // the title ends with the bare " - " separator.
                        tvTitle.text = Html.fromHtml(context.getString(R.string.time_sheet_over_time_v2) + " - " + getTime(entity.fromDate, entity.toDate, this))
                    }
                }
            } catch (e: Exception) {
                MISACommon.handleException(e)
            }
        }

        // Formats the duration between two timestamps as minutes, or hours and minutes
        private fun getTime(f: String?, t: String?, view: View): String {
            try {
                val date1 = DateTimeUtil.convertStringToDate(f ?: "", format = "yyyy-MM-dd'T'HH:mm:ss.SSS")
                val date2 = DateTimeUtil.convertStringToDate(t ?: "", format = "yyyy-MM-dd'T'HH:mm:ss.SSS")
                // A missing bound leaves the duration empty; toDate before fromDate gives a
                // negative count, which falls into the minutes branch.
                if (date1 == null || date2 == null) return ""
                // toMinutes truncates toward zero, so a gap of 90 seconds counts as 1 minute.
                val min = TimeUnit.MILLISECONDS.toMinutes((date2?.time ?: 0L) - (date1?.time ?: 0L))
                val s = if (min < 60) {
                    String.format("%s ".plus(view.resources.getString(R.string.minues)), min)
                } else {
                    // For example, 150 minutes gives hour 2 and diff 30 and shows both parts, 120
                    // minutes gives diff 0 and shows only 2 hours, and 45 minutes takes the
                    // minutes branch above.
                    val hour = (min / 60).toInt()
                    val diff = min - hour * 60
                    if (diff != 0L) {
                        String.format("%s " + view.resources.getString(R.string.hours) + " %s " + view.resources.getString(R.string.minues), hour, diff)
                    } else {
                        String.format("%s ".plus(view.resources.getString(R.string.hours)), hour)
                    }
                }

                return s
            } catch (e: Exception) {
                MISACommon.handleException(e)
            }

            // This line is reached only when parsing or formatting threw, so a failure also yields
            // an empty duration.
            return ""
        }
    }

    /**
     * onShowOptionPopup fires from ivOption2 on own requests, onOwnerOption from ivOption on
     * others' requests, and onClickItem from the whole row; both option callbacks also receive the
     * tapped icon.
     */
    interface ItemListener {
        fun onShowOptionPopup(view: View, entity: OverTime)
        fun onOwnerOption(view: View, entity: OverTime)
        fun onClickItem(entity: OverTime)
    }
}
