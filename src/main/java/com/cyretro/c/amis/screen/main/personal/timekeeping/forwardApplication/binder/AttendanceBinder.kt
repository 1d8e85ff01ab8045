/*
 * Binds one Attendance record into a leave-application row for a multitype RecyclerView adapter.
 * It fills in the status badge, remaining balance, employee name and position, leave summary,
 * dates and reason, and sends row taps to onClickConsumer. onCreateViewHolder inflates
 * item_leave_application, and onBindViewHolder rewrites the row's views from the item on each
 * bind, so a recycled row shows the new item's values. The mutable fields filterAll and
 * listAllAttendanceType are read at bind time, so they must be set before rows are bound, or the
 * rows rebound after a change.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.forwardApplication.binder

import android.annotation.SuppressLint
import android.graphics.Color
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewBinder
import com.cyretro.c.amis.R
import com.cyretro.c.amis.common.DateTimeUtil
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.Attendance
import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.AttendanceType
import com.cyretro.c.amis.data.enums.ELeaveApplicationStatus
import kotlinx.android.synthetic.main.item_leave_application.view.*

class AttendanceBinder(
    val onClickConsumer: (Attendance) -> Unit,
) : ItemViewBinder<Attendance, AttendanceBinder.ViewHolder>() {
    // Fixed at false, so every branch that reads it takes the same path: the remaining block
    // depends only on MISACommon.isMisa(), viewMargin stays visible and the description text is
    // blue.
    val isTypeOfMe = false
    // Lookup table searched by attendanceTypeID on each bind; while it is empty no type matches,
    // so lnLeavedApprove is hidden and the description uses leave days.
    var listAllAttendanceType = arrayListOf<AttendanceType>()
    // Shows the status row only together with MISACommon.isMisa(); false hides it whatever the
    // item's status.
    var filterAll: Boolean = false

    @SuppressLint("StringFormatMatches")
    override fun onBindViewHolder(holder: ViewHolder, item: Attendance) {
        with(holder.itemView) {
            lnStatus.visibility = if (MISACommon.isMisa() && filterAll) View.VISIBLE else View.GONE

            // Each recognised status code sets the label, badge drawable and text colour together,
            // so the three always describe the same state.
            when (item.status) {
                ELeaveApplicationStatus.WAITING_APPROVE.code -> {
                    tvStatus.text = context.getString(R.string.waiting_approve)
                    tvStatus.background = ResourcesCompat.getDrawable(
                        context.resources,
                        R.drawable.waiting_approve_background,
                        null,
                    )
                    tvStatus.setTextColor(Color.parseColor("#185AE9"))
                }

                ELeaveApplicationStatus.APPROVED.code -> {
                    tvStatus.text = context.getString(R.string.approved)
                    tvStatus.background = ResourcesCompat.getDrawable(
                        context.resources,
                        R.drawable.approve_background,
                        null,
                    )
                    tvStatus.setTextColor(Color.parseColor("#15AC7C"))
                }

                ELeaveApplicationStatus.REJECTED.code -> {
                    tvStatus.text = context.getString(R.string.rejected)
                    tvStatus.background = ResourcesCompat.getDrawable(
                        context.resources,
                        R.drawable.reject_background,
                        null,
                    )
                    tvStatus.setTextColor(Color.parseColor("#EF2F35"))
                }

                ELeaveApplicationStatus.NOT_SEND.code -> {
                    tvStatus.text = context.getString(R.string.not_send)
                    tvStatus.background = ResourcesCompat.getDrawable(
                        context.resources,
                        R.drawable.not_send_background,
                        null,
                    )
                    tvStatus.setTextColor(Color.parseColor("#333434"))
                }
            }

            // Set again on each bind so the lambda captures the item now shown, not one from an
            // earlier use of this recycled view.
            setOnClickListener {
                onClickConsumer(item)
            }
            lnRemain.visibility = if (isTypeOfMe == false && MISACommon.isMisa()) View.VISIBLE else View.GONE
            tvRemain.text =
                if (item.dictionaryKey == 8) {
                    context.getString(R.string.attendance_remain_hours)
                } else {
                    context.getString(R.string.attendance_ramain_days)
                }
            tvRemainValue.text = item.numRemain.toString()
            // A missing approver name clears the text so a recycled row does not keep the previous
            // approver.
            item.approvalName?.let {
                tvApproveBy.text = it
            } ?: kotlin.run {
                tvApproveBy.text = ""
            }
            if (isTypeOfMe) {
                viewMargin.visibility = View.GONE
            } else {
                viewMargin.visibility = View.VISIBLE
            }
            tvLeaveApplicationDesc.setTextColor(
                ContextCompat.getColor(
                    context,
                    if (isTypeOfMe) R.color.black else R.color.blue,
                ),
            )
            // These visibilities are the same for every item, whatever its data.
            clAvatar.visibility = View.VISIBLE
            ivOptionLeaveApplication.visibility = View.INVISIBLE
            ivOption.visibility = View.INVISIBLE
            lnApproveBy.visibility = View.GONE

            // The employee name is preferred and fullName is the fallback; if both are null the
            // text is set to null.
            tvUserName.text =
                item.employeeName?.trim() ?: item.fullName?.trim()
            // For example, jobPositionName "Dev" with an empty organizationUnitName first gives
            // "Dev - ", which the replace below reduces to "Dev"; if both are empty, " - " becomes
            // "".
            tvDesc.text =
                String.format(
                    "%s - %s",
                    (if (item.jobPositionName.isNullOrEmpty()) "" else item.jobPositionName),
                    (if (item.organizationUnitName.isNullOrEmpty()) "" else item.organizationUnitName),
                )
            if (item.jobPositionName.isNullOrEmpty() || item.organizationUnitName.isNullOrEmpty()) {
                tvDesc.text =
                    tvDesc.text.toString()
                        .replace(" - ", "")
            }
            // Uses the same name fallback as tvUserName for the initials, then sets the avatar
            // colours from employeeID.
            ivAvatar.setTextAvatar(
                item.employeeName ?: item.fullName,
                ContextCompat.getColor(
                    context,
                    R.color.default_color_avatar,
                ),
            ).setAvatarCAndBFromId(item.employeeID)

            // The first matching type wins if the list holds duplicates; no match gives null.
            val attendanceType =
                listAllAttendanceType.firstOrNull {
                    it.attendanceTypeID == item.attendanceTypeID
                }

            if (attendanceType != null) {
                // Only a type with dictionaryKey 1 shows the leave totals; a null count shows
                // "0.0" instead.
                if ((attendanceType.dictionaryKey == 1)) {
                    lnLeavedApprove.visibility = View.VISIBLE
                    tvTotalLeave.text = item.numLeave?.toString() ?: "0.0"
                    tvOffLeaved.text = item.totalLeaved?.toString() ?: "0.0"
                } else {
                    lnLeavedApprove.visibility = View.GONE
                }
            } else {
                lnLeavedApprove.visibility = View.GONE
            }
            var message: String
            // The safe call sends a null type to the days branch; for example, a key-8 type with
            // numberOfHourLeave 4.0 formats "4.0" with the hours word.
            if (attendanceType?.dictionaryKey == 8) {
                message =
                    context.getString(
                        R.string.leave_date,
                        item.attendanceTypeName ?: "",
                        (item.numberOfHourLeave ?: 0.0).toString(),
                        context.getString(R.string.hours),
                    )
            } else {
                message =
                    context.getString(
                        R.string.leave_date,
                        item.attendanceTypeName ?: "",
                        (item.leaveDay ?: 0.0).toString(),
                        context.getString(R.string.day),
                    )
            }
            // For a key-8 type this is the final text; the block below only runs for other keys.
            tvLeaveApplicationDesc.text =
                message
            // For a type other than dictionaryKey 8, the description is then set again with the number of leave days
            if (attendanceType?.dictionaryKey != 8) {
                tvLeaveApplicationDesc.text =
                    context.getString(
                        R.string.leave_date,
                        item.attendanceTypeName ?: "",
                        (item.leaveDay ?: 0.0).toString(),
                        context.getString(R.string.day),
                    )
            }
            // A null date shows as empty; the from and to dates include the time, while the apply
            // date below shows only the day.
            tvFromDate.text = item.fromDate?.let {
                DateTimeUtil.convertDateTime(it, "dd/MM/yyyy HH:mm")
            } ?: ""
            tvToDate.text = item.toDate?.let {
                DateTimeUtil.convertDateTime(it, "dd/MM/yyyy HH:mm")
            } ?: ""
            tvApplyDate.text = item.requestDate?.let {
                DateTimeUtil.convertDateTime(it, "dd/MM/yyyy")
            } ?: ""
            // The reason is inserted into the string resource, and the result is parsed as HTML,
            // so markup in either is rendered and not shown as text.
            tvReason.text =
                Html.fromHtml(
                    String.format(
                        context.getString(R.string.tv_reason_leave),
                        item.reason,
                    ),
                )
        }
    }

    override fun onCreateViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup,
    ): ViewHolder {
        // attachToRoot is false because the RecyclerView adds the row to the parent itself; parent
        // is passed only so the layout params resolve.
        return ViewHolder(inflater.inflate(R.layout.item_leave_application, parent, false))
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
