/*
 * Builds the rows of a leave-application list, one LeaveApplicationEntity per row, from the
 * item_leave_application layout. onBindViewHolder reads the entity and the adapter's flags (ofMe,
 * filterStatus, isSelectAble) and MISACommon.isMisa() to decide which sections are shown and how
 * they are labelled. It also looks up the row's attendance type in listAllAttendanceType, so that
 * list should be filled before rows are bound. Taps, long presses and option icons are forwarded
 * to ItemListener. Selection state lives in each entity's isSelected flag and the adapter-wide
 * isSelectAble, and ViewHolder.setSelectedItem redraws the checkbox from them.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.leaveapplication.adapters

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.adapters.BaseListAdapter
import com.cyretro.c.amis.base.adapters.BaseListViewHolder
import com.cyretro.c.amis.common.DateTimeUtil
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.customview.image.AvatarView
import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.AttendanceType
import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.LeaveApplicationEntity
import com.cyretro.c.amis.data.enums.ELeaveApplicationStatus

/**
 * The constructor flags are public vars that are read on every bind, so changing one only shows on
 * rows that are bound again afterwards. A long press sets isSelectAble to true.
 */
class LeaveApplicationAdapter(
        var filterStatus: Int,
        context: Context,
        var ofMe: Boolean,
        var isSelectAble: Boolean,
        val listener: ItemListener
) :
        BaseListAdapter<LeaveApplicationEntity, LeaveApplicationAdapter.ViewHolder>(context) {

    /**
     * Looked up by attendanceTypeID during each bind. If the list is empty, no type is found: the
     * leave summary is hidden and the description falls back to the day unit.
     */
    var listAllAttendanceType: ArrayList<AttendanceType> = ArrayList()

    override fun getFilter(): Filter {
        TODO("not implemented")
    }

    /**
     * Inflates with attachToRoot false so the view gets the parent's layout params but the parent
     * adds it itself.
     */
    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): ViewHolder {
        val view: View =
            LayoutInflater.from(context).inflate(R.layout.item_leave_application, viewGroup, false)
        return ViewHolder(view)
    }

    @SuppressLint("StringFormatMatches")
    override fun onBindViewHolder(holder: ViewHolder, i: Int) {
        try {
            val itemData = mData[i]
            val itemView = holder.itemView
            // The status badge row is shown only under isMisa() and only when the list is filtered
            // to ELeaveApplicationStatus.ALL.
            itemView.findViewById<LinearLayout>(R.id.lnStatus).visibility =
                    if (MISACommon.isMisa() && (filterStatus == ELeaveApplicationStatus.ALL.code)) View.VISIBLE else View.GONE
            // Each known status sets the badge text, background drawable and text color together.
            // A status matching none of the four codes leaves the badge untouched.
            when (itemData.status) {
                ELeaveApplicationStatus.WAITING_APPROVE.code -> {
                    itemView.findViewById<TextView>(R.id.tvStatus).text =
                            itemView.context.getString(R.string.waiting_approve)
                    itemView.findViewById<TextView>(R.id.tvStatus).background =
                            ResourcesCompat.getDrawable(
                                    itemView.context.resources,
                                    R.drawable.waiting_approve_background,
                                    null
                            )
                    itemView.findViewById<TextView>(R.id.tvStatus).setTextColor(Color.parseColor("#185AE9"))
                }
                ELeaveApplicationStatus.APPROVED.code -> {
                    itemView.findViewById<TextView>(R.id.tvStatus).text =
                            itemView.context.getString(R.string.approved)
                    itemView.findViewById<TextView>(R.id.tvStatus).background =
                            ResourcesCompat.getDrawable(
                                    itemView.context.resources,
                                    R.drawable.approve_background,
                                    null
                            )
                    itemView.findViewById<TextView>(R.id.tvStatus).setTextColor(Color.parseColor("#15AC7C"))
                }
                ELeaveApplicationStatus.REJECTED.code -> {
                    itemView.findViewById<TextView>(R.id.tvStatus).text =
                            itemView.context.getString(R.string.rejected)
                    itemView.findViewById<TextView>(R.id.tvStatus).background =
                            ResourcesCompat.getDrawable(
                                    itemView.context.resources,
                                    R.drawable.reject_background,
                                    null
                            )
                    itemView.findViewById<TextView>(R.id.tvStatus).setTextColor(Color.parseColor("#EF2F35"))
                }
                ELeaveApplicationStatus.NOT_SEND.code -> {
                    itemView.findViewById<TextView>(R.id.tvStatus).text =
                            itemView.context.getString(R.string.not_send)
                    itemView.findViewById<TextView>(R.id.tvStatus).background =
                            ResourcesCompat.getDrawable(
                                    itemView.context.resources,
                                    R.drawable.not_send_background,
                                    null
                            )
                    itemView.findViewById<TextView>(R.id.tvStatus).setTextColor(Color.parseColor("#333434"))
                }
            }

            // The remaining-balance row needs all three conditions: ofMe is false, isMisa() is
            // true and numRemain is non-null. When numRemain is null the row is hidden, so the
            // "null" text produced below never shows.
            itemView.findViewById<LinearLayout>(R.id.lnRemain).visibility =
                    if (!ofMe && MISACommon.isMisa() && itemData.attendance?.numRemain != null) View.VISIBLE else View.GONE

            // The label depends only on the entity's own attendance.dictionaryKey: 8 selects the
            // hours label and any other value, or a missing attendance, selects the days label.
            itemView.findViewById<TextView>(R.id.tvRemain).text =
                    if (itemData.attendance?.dictionaryKey == 8) itemView.context.getString(
                            R.string.attendance_remain_hours
                    ) else itemView.context.getString(R.string.attendance_ramain_days)

            itemView.findViewById<TextView>(R.id.tvRemainValue).text =
                    itemData.attendance?.numRemain.toString()

            itemView.findViewById<TextView>(R.id.tvApproveBy).text =
                    itemData.approvalName ?: ""

            // ofMe also switches the spacer and the description color, blue when false and black
            // when true.
            itemView.findViewById<View>(R.id.viewMargin).visibility =
                    if (!ofMe) View.VISIBLE else View.GONE

            itemView.findViewById<TextView>(R.id.tvLeaveApplicationDesc).setTextColor(
                    if (!ofMe) itemView.context.resources.getColor(R.color.blue) else itemView.context.resources.getColor(
                            R.color.black
                    )
            )

            // When ofMe is false, the row shows the applicant's avatar, name and position line,
            // and the approver row and owner option icon are hidden. When ofMe is true, the branch
            // below does the reverse.
            if (!ofMe) {
                holder.itemView.findViewById<ConstraintLayout>(R.id.clAvatar).visibility =
                        View.VISIBLE
                holder.itemView.findViewById<AppCompatImageView>(R.id.ivOptionLeaveApplication).visibility =
                        View.INVISIBLE
                holder.itemView.findViewById<LinearLayout>(R.id.lnApproveBy).visibility = View.GONE
                holder.itemView.findViewById<TextView>(R.id.tvUserName).text =
                        itemData.fullName?.trim()
                // Missing parts become empty strings first, so the separator always appears in
                // desc and is then removed when one side is empty.
                val desc = String.format(
                        "%s - %s",
                        itemData.jobPositionName ?: "",
                        itemData.organizationUnitName ?: ""
                )
                holder.itemView.findViewById<TextView>(R.id.tvDesc).text = desc

                // Example: a null jobPositionName with unit "Sales" gives " - Sales", which
                // becomes "Sales". If both are empty, " - " becomes an empty string.
                if (itemData.jobPositionName.isNullOrEmpty()) {
                    holder.itemView.findViewById<TextView>(R.id.tvDesc).text =
                            desc.replace(" - ", "")
                } else if (itemData.organizationUnitName.isNullOrEmpty()) {
                    holder.itemView.findViewById<TextView>(R.id.tvDesc).text =
                            desc.replace(" - ", "")
                }

                // The avatar is drawn from the full name with the default avatar color, then set
                // from employeeID through the chained call.
                holder.itemView.findViewById<AvatarView>(R.id.ivAvatar)
                        .setTextAvatar(
                                itemData.fullName,
                                ContextCompat.getColor(context, R.color.default_color_avatar)
                        )
                        .setAvatarCAndBFromId(itemData.employeeID)

                // Uses the type found in listAllAttendanceType, not the entity's own
                // dictionaryKey, to decide whether the leave summary is shown.
                val attendanceType = listAllAttendanceType.firstOrNull {
                    it.attendanceTypeID == itemData.attendance?.attendanceTypeID
                }

                if (attendanceType != null) {
                    // Only a type whose dictionaryKey is 1 shows the leave summary. A null
                    // numLeave or totalLeaved is shown as "0.0" rather than "null".
                    if (attendanceType.dictionaryKey == 1) {
                        holder.itemView.findViewById<LinearLayout>(R.id.lnLeavedApprove).visibility =
                                View.VISIBLE
                        if (itemData.attendance?.numLeave != null) {
                            holder.itemView.findViewById<TextView>(R.id.tvTotalLeave).text =
                                    itemData.attendance?.numLeave.toString()
                        } else {
                            holder.itemView.findViewById<TextView>(R.id.tvTotalLeave).text =
                                    "0.0"
                        }

                        if (itemData.attendance?.totalLeaved != null) {
                            holder.itemView.findViewById<TextView>(R.id.tvOffLeaved).text =
                                    itemData.attendance?.totalLeaved.toString()
                        } else {
                            holder.itemView.findViewById<TextView>(R.id.tvOffLeaved).text = "0.0"
                        }
                    } else {
                        holder.itemView.findViewById<LinearLayout>(R.id.lnLeavedApprove).visibility =
                                View.GONE
                    }
                } else {
                    holder.itemView.findViewById<LinearLayout>(R.id.lnLeavedApprove).visibility =
                            View.GONE
                }
            } else {
                // This is the ofMe branch: no avatar, the approver row is visible, and the leave
                // summary is always hidden.
                holder.itemView.findViewById<ConstraintLayout>(R.id.clAvatar).visibility = View.GONE
                holder.itemView.findViewById<LinearLayout>(R.id.lnApproveBy).visibility =
                        View.VISIBLE
                // Outside MISA, an approved application keeps its options only while it is still being processed
                holder.itemView.findViewById<AppCompatImageView>(R.id.ivOptionLeaveApplication).visibility =
                        if (MISACommon.isMisa()) {
                            // Under isMisa() the options icon depends on status alone: hidden
                            // (INVISIBLE, keeping its space) for APPROVED and visible otherwise.
                            if (itemData.getStatus_2() != ELeaveApplicationStatus.APPROVED) View.VISIBLE else View.INVISIBLE
                        } else {
                            // isProcess is matched by equality against the three listed values, so
                            // it counts only if it equals true, the Int 1 or the Double 1.0. For
                            // example, a Long 1 or the string "1" does not match.
                            if (itemData.getStatus_2() != ELeaveApplicationStatus.APPROVED || listOf(
                                                            true,
                                                            1,
                                                            1.0
                                                    ).contains(
                                                            itemData.attendance?.isProcess
                                                    )
                            ) View.VISIBLE else View.INVISIBLE
                        }

                // Cleared explicitly so a reused holder does not keep the summary from an earlier
                // non-ofMe binding.
                holder.itemView.findViewById<LinearLayout>(R.id.lnLeavedApprove).visibility =
                        View.GONE
            }

            // The type is looked up again here because this code runs for both ofMe branches.
            holder.itemView.findViewById<TextView>(R.id.tvLeaveApplicationDesc).text =
                    run {
                        val attendanceType = listAllAttendanceType.firstOrNull {
                            it.attendanceTypeID == itemData.attendance?.attendanceTypeID
                        }

                        var nameAttendanceType = ""
                        // An English name is used only when cacheLanguage is "en" and isMisa() is
                        // false. It falls back to attendanceTypeName and then to an empty string.
                        nameAttendanceType =
                                if (MISACommon.cacheLanguage == "en" && !MISACommon.isMisa()) {
                                    itemData.attendance?.attendanceTypeName_EN
                                            ?: itemData.attendanceTypeName ?: ""
                                } else {
                                    itemData.attendanceTypeName ?: ""
                                }
                        // Key 8 shows numberOfHourLeave with the hours unit, and anything else
                        // shows leaveDay with the day unit. A missing amount prints as "0.0"; for
                        // example, a null leaveDay gives the name, "0.0" and the day string in the
                        // leave_date template.
                        if (attendanceType?.dictionaryKey == 8) {
                            context.getString(
                                    R.string.leave_date,
                                    nameAttendanceType,
                                    (itemData.attendance?.numberOfHourLeave ?: 0.0).toString(),
                                    context.getString(R.string.hours)
                            )
                        } else {
                            context.getString(
                                    R.string.leave_date,
                                    nameAttendanceType,
                                    (itemData.leaveDay ?: 0.0).toString(),
                                    context.getString(R.string.day)
                            )
                        }
                    }

            // Both ends of the range include the time. A null date leaves the field empty.
            holder.itemView.findViewById<TextView>(R.id.tvFromDate).text =
                    itemData.fromDate?.let {
                        DateTimeUtil.convertDateToString(
                                it,
                                "dd/MM/yyyy HH:mm"
                        )
                    } ?: ""

            holder.itemView.findViewById<TextView>(R.id.tvToDate).text =
                    itemData.toDate?.let {
                        DateTimeUtil.convertDateToString(
                                it,
                                "dd/MM/yyyy HH:mm"
                        )
                    } ?: ""

            // The apply date is formatted without a time and through convertDateTime, not
            // convertDateToString.
            holder.itemView.findViewById<TextView>(R.id.tvApplyDate).text =
                    itemData.requestDate?.let { DateTimeUtil.convertDateTime(it, "dd/MM/yyyy") }
                            ?: ""
            // The reason is inserted into the tv_reason_leave template and the result is parsed as
            // HTML, so markup in the template or in the reason is rendered.
            holder.itemView.findViewById<TextView>(R.id.tvReason).text = Html.fromHtml(
                    String.format(
                            context.getString(R.string.tv_reason_leave),
                            itemData.reason
                    )
            )
            // Called on every bind so a reused holder draws this entity's check state and not the
            // previous one's.
            holder.setSelectedItem(itemData, isSelectAble)

            // In selection mode a tap flips isSelected on the entity itself, so the choice
            // survives rebinding. The listener is called after the flip and in both modes.
            holder.itemView.setOnClickListener { view: View ->
                MISACommon.disableView(view)
                if (isSelectAble) {
                    itemData.isSelected = !itemData.isSelected
                    holder.setSelectedItem(itemData, isSelectAble)
                }
                listener.onClickItem(itemData)
            }

            // The checkbox icon repeats the row's tap handling, so tapping the icon and tapping
            // the row give the same result.
            itemView.findViewById<AppCompatImageView>(R.id.ivSelected).setOnClickListener { view: View ->
                MISACommon.disableView(view)
                if (isSelectAble) {
                    itemData.isSelected = !itemData.isSelected
                    holder.setSelectedItem(itemData, isSelectAble)
                }
                listener.onClickItem(itemData)
            }

            // The long-press handler is chosen at bind time. In selection mode it returns false,
            // leaving the long press unconsumed.
            if (isSelectAble) {
                holder.itemView.setOnLongClickListener { false }
            } else {
                // A long press selects this entity and turns on selection mode for the whole
                // adapter, but only this holder is redrawn here. Other rows update when they are
                // bound again.
                holder.itemView.setOnLongClickListener { view: View ->
                    MISACommon.disableView(view)
                    itemData.isSelected = true
                    isSelectAble = true
                    holder.setSelectedItem(itemData, isSelectAble)
                    listener.onLongClickItem(itemData)
                    return@setOnLongClickListener true
                }
            }

            // The approve-option icon does nothing while selection mode is on.
            holder.itemView.findViewById<AppCompatImageView>(R.id.ivOption).setOnClickListener { view: View ->
                if (!isSelectAble) {
                    MISACommon.disableView(view)
                    listener.onUserApproveOption(view, itemData)
                }
            }

            // The owner options listener is attached even when the icon is hidden or INVISIBLE.
            holder.itemView.findViewById<AppCompatImageView>(R.id.ivOptionLeaveApplication)
                    .setOnClickListener { view: View ->
                        MISACommon.disableView(view)
                        listener.onOwnerOption(view, itemData)
                    }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Only onClickItem must be implemented. The other callbacks default to doing nothing.
     */
    interface ItemListener {
        fun onClickItem(entity: LeaveApplicationEntity)
        fun onLongClickItem(entity: LeaveApplicationEntity) {}

        fun onUserApproveOption(optionView: View, entity: LeaveApplicationEntity) {}
        fun onOwnerOption(optionView: View, entity: LeaveApplicationEntity) {}
    }

    /**
     * Counts mData, the same list onBindViewHolder indexes, so positions line up with it.
     */
    override fun getItemCount(): Int {
        return mData.size
    }

    /**
     * All view lookup and binding are done by the adapter, which is why the two base overrides
     * below are empty.
     */
    class ViewHolder(itemView: View) :
            BaseListViewHolder<LeaveApplicationEntity>(itemView) {

        override fun findViewByID(itemView: View) {
        }

        override fun binData(entity: LeaveApplicationEntity, position: Int) {}

        /**
         * Hides the check icon outside selection mode. Inside it, the icon shows the checked or
         * unchecked drawable from entity.isSelected. Exceptions are passed to handleException
         * instead of propagating to the caller.
         */
        fun setSelectedItem(entity: LeaveApplicationEntity, isSelectAble: Boolean) {
            try {
                if (!isSelectAble) {
                    itemView.findViewById<AppCompatImageView>(R.id.ivSelected).visibility = View.GONE
                } else {
                    itemView.findViewById<AppCompatImageView>(R.id.ivSelected).visibility =
                            View.VISIBLE
                    if (entity.isSelected) {
                        itemView.findViewById<AppCompatImageView>(R.id.ivSelected).setImageResource(
                                R.drawable.ic_checked
                        )
                    } else {
                        itemView.findViewById<AppCompatImageView>(R.id.ivSelected).setImageResource(
                                R.drawable.ic_uncheck
                        )
                    }
                }
            } catch (e: Exception) {
                MISACommon.handleException(e)
            }
        }

    }
}
