/*
 * Binds a list of OverTime records into RecyclerView rows inflated from item_ot_approved_by_me,
 * filling the status badge, reason, dates, duration title, break time, employee and organization
 * text. Taps, long presses and the check icon change each record's isSelected flag and the
 * adapter-wide selectable field, then redraw every row with notifyDataSetChanged and report to the
 * ItemListener callback. Any long press on a row switches the whole adapter into selection mode,
 * and nothing in this adapter sets selectable back to false. The MISACommon.isMisa() branch
 * chooses between the record's totalHour and a duration that getTime computes from the two dates.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.registerovertime.approvedbyme

import android.content.Context
import android.graphics.Color
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import com.cyretro.c.amis.R
import com.cyretro.c.amis.common.DateTimeUtil
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.overtime.OverTime
import com.cyretro.c.amis.data.enums.ELeaveApplicationStatus
import kotlinx.android.synthetic.main.item_ot_approved_by_me.view.*
import java.util.concurrent.TimeUnit

class AdapterApprovedByMeOT(
    var filterStatus: Int,
    var list: ArrayList<OverTime>,
    var selectable: Boolean = false,
    val callback: ItemListener
) :
    RecyclerView.Adapter<AdapterApprovedByMeOT.ViewHolder>() {

    /**
     * Formats the span between two timestamps as minutes, or as hours plus the remaining minutes.
     * For example, 08:00 to 10:30 is 150 minutes, giving 2 hours 30 minutes, and 08:00 to 10:00
     * gives 2 hours with no minutes part. Any exception yields an empty string.
     */
    private fun getTime(fromDate: String?, toDate: String?, context: Context): String {
        try {
            val firstDate =
                DateTimeUtil.convertStringToDate(fromDate ?: "", format = "yyyy-MM-dd'T'HH:mm:ss.SSS")
            val secondDate =
                DateTimeUtil.convertStringToDate(toDate ?: "", format = "yyyy-MM-dd'T'HH:mm:ss.SSS")
            // A null date counts as 0 milliseconds, so if only one side is null the span is
            // measured from the epoch. A negative span lands in the minutes branch.
            val diff: Long =
                (secondDate?.time ?: 0) - (firstDate?.time ?: 0)
            val minute = TimeUnit.MILLISECONDS.toMinutes(diff)
            if (minute < 60) {
                return String.format("%s " + context.getString(R.string.minues), minute)
            } else {
                val hour = (minute / 60).toInt()
                // Remainder after the whole hours; for example, 135 minutes gives hour 2 and mn
                // 15.
                val mn = minute - (hour * 60)
                if (mn != 0L) {
                    return String.format(
                        "%s " + context.getString(R.string.hours) + " %s " + context.getString(R.string.minues),
                        hour,
                        mn
                    )
                } else {
                    return String.format("%s " + context.getString(R.string.hours), hour)
                }
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
            return ""
        }
    }


    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        try {
            val time = list[position]
            holder.itemView.apply {
                // The status badge shows only when isMisa is true and the list is unfiltered
                // (ALL); otherwise it is hidden.
                lnStatus.visibility =
                    if (MISACommon.isMisa() && filterStatus == ELeaveApplicationStatus.ALL.code) {
                        View.VISIBLE
                    } else {
                        View.GONE
                    }
                // A status code outside these four leaves tvStatus with whatever a previously
                // bound row put there.
                when (time.status) {
                    ELeaveApplicationStatus.WAITING_APPROVE.code -> {
                        tvStatus.text = context.getString(R.string.waiting_approve)
                        tvStatus.background = ResourcesCompat.getDrawable(
                            context.resources,
                            R.drawable.waiting_approve_background,
                            null
                        )
                        tvStatus.setTextColor(Color.parseColor("#185AE9"))
                    }
                    ELeaveApplicationStatus.APPROVED.code -> {
                        tvStatus.text = context.getString(R.string.approved)
                        tvStatus.background = ResourcesCompat.getDrawable(
                            context.resources,
                            R.drawable.approve_background,
                            null
                        )
                        tvStatus.setTextColor(Color.parseColor("#15AC7C"))

                    }
                    ELeaveApplicationStatus.REJECTED.code -> {
                        tvStatus.text = context.getString(R.string.rejected)
                        tvStatus.background = ResourcesCompat.getDrawable(
                            context.resources,
                            R.drawable.reject_background,
                            null
                        )
                        tvStatus.setTextColor(Color.parseColor("#EF2F35"))

                    }
                    ELeaveApplicationStatus.NOT_SEND.code -> {
                        tvStatus.text = context.getString(R.string.not_send)
                        tvStatus.background = ResourcesCompat.getDrawable(
                            context.resources,
                            R.drawable.not_send_background,
                            null
                        )
                        tvStatus.setTextColor(Color.parseColor("#333434"))

                    }
                }

                // The reason is HTML-escaped before being wrapped in bold, so markup characters
                // typed into it display literally instead of being parsed.
                tvReason.text =
                    Html.fromHtml(context.getString(R.string.ot_reason) + ": <b>" + Html.escapeHtml(time.reason.toString()) + "</b>")
                tvApplyDate.text = Html.fromHtml(
                    context.getString(R.string.apply_date_) + ": <b>" + DateTimeUtil.convertDateTime(
                        time.applyDate ?: "", "dd/MM/yyyy"
                    ) + "</b>"
                )
                // The from and to dates share one line, with the localized "to" word lowercased
                // between the two bold values.
                tvFromTo.text = Html.fromHtml(
                    context.getString(R.string.from) + ": <b>" + DateTimeUtil.convertDateTime(
                        time.fromDate ?: "",
                        "dd/MM/yyyy HH:mm"
                    ) + "</b> " + context.getString(R.string.to).toLowerCase() + " <b>" + DateTimeUtil.convertDateTime(
                        time.toDate ?: "",
                        "dd/MM/yyyy HH:mm"
                    ) + "</b>"
                )

                if (MISACommon.isMisa()) {
                    // When totalHour is present it is shown with one decimal; for example, 2.5
                    // becomes "2.5" followed by the hour label. When it is absent, only the title
                    // appears.
                    if (time.totalHour == null) {
                        tvTitle.text =
                            Html.fromHtml(context.getString(R.string.time_sheet_over_time_v2))
                    } else {
                        tvTitle.text = Html.fromHtml(
                            context.getString(R.string.time_sheet_over_time_v2)
                                    + "  - ${String.format("%.1f", time.totalHour)} ${context.getString(R.string.hour_room_booking)}"
                        )
                    }
                    // hasBreak is compared by equality against Int 1, Double 1.0 and true, so any
                    // of these three values turns the break line on.
                    if (arrayListOf(1, 1.0, true).contains(time.hasBreak)) {
                        tvBreakTimeSheet.visibility = View.VISIBLE
                        tvBreakTimeSheet.text = Html.fromHtml(
                            context.getString(R.string.tv_break_time_sheet) + ": <b>" + time.breakHour + "</b>"
                        )
                    } else {
                        tvBreakTimeSheet.visibility = View.GONE
                    }
                } else {
                    // Outside isMisa, the duration comes from fromDate and toDate through getTime
                    // instead of from totalHour.
                    tvTitle.text = Html.fromHtml(
                        context.getString(R.string.time_sheet_over_time_v2) + " - " + getTime(
                            time.fromDate,
                            time.toDate,
                            context
                        )
                    )
                }

                tvEmployeeName.text = time.employeeName
                val positionName = time.jobPositionName
                val department = time.organizationUnitName
                // Missing parts become empty strings first. For example, position "Dev" with a
                // null unit gives "Dev - ", which the check below turns into "Dev".
                var str: String = String.format("%s - %s", positionName ?: "", department ?: "")

                tvOrganization.text = str
                // Drop the separator when either part is missing
                if (time.jobPositionName.isNullOrEmpty() || time.organizationUnitName.isNullOrEmpty()) {
                    tvOrganization.text = str.replace(" - ", "")
                }
                av.setAvatarCAndBFromId(time.employeeID)
                // The check icon and the long-press behaviour depend on the shared selectable
                // flag, which is why every row is rebound after that flag changes.
                if (selectable) {
                    ivSelected.visibility = View.VISIBLE
                    if (time.isSelected) {
                        ivSelected.setImageResource(R.drawable.ic_checked)
                    } else {
                        ivSelected.setImageResource(R.drawable.ic_uncheck)
                    }
                    // In selection mode the long press returns false, so the event is not
                    // consumed.
                    setOnLongClickListener { false }
                } else {
                    ivSelected.visibility = View.GONE
                    // The first long press turns on selection mode for all rows, pre-selects this
                    // record, notifies the callback and redraws every row so each one shows its
                    // check icon.
                    setOnLongClickListener {
                        selectable = true
                        time.isSelected = true
                        MISACommon.disableView(it)
                        callback.onLongClickItem(time)
                        notifyDataSetChanged()
                        true
                    }
                }

                // Passes the tapped view together with the record to onOwnerOption.
                ivOption.setOnClickListener {
                    MISACommon.disableView(it)
                    callback.onOwnerOption(it, time)
                }
                // The check icon toggles the record and calls onClickItem only in selection mode.
                // Outside that mode the tap only runs disableView.
                ivSelected.setOnClickListener {
                    MISACommon.disableView(it)
                    if (selectable) {
                        time.isSelected = !time.isSelected
                        callback.onClickItem(time)
                        notifyDataSetChanged()
                    }
                }
                // A row tap toggles selection only in selection mode, but onClickItem fires in
                // both modes. The listener therefore receives plain opens and toggles through the
                // same call.
                setOnClickListener {
                    if (selectable) {
                        time.isSelected = !time.isSelected
                        notifyDataSetChanged()
                    }
                    callback.onClickItem(time)

                }

            }
        } catch (e: Exception) {
            // A binding error goes to handleException and leaves the row partly bound.
            MISACommon.handleException(e)
        }
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_ot_approved_by_me, parent, false)

        return ViewHolder(view)
    }

    /**
     * Holds no view references; onBindViewHolder reaches the row's views through synthetic
     * accessors on itemView.
     */
    inner class ViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
    }

    /**
     * Only onClickItem must be implemented; the other three methods default to doing nothing.
     */
    interface ItemListener {
        fun onClickItem(entity: OverTime)
        fun onLongClickItem(entity: OverTime) {}
        fun onOwnerOption(optionView: View, entity: OverTime) {}
        fun onUserApproveOption(optionView: View, entity: OverTime) {}

    }
}
