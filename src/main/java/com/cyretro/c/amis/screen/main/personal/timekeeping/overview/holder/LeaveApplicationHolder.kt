/*
 * Shows leave applications as rows in a multitype RecyclerView list, with one layout for another
 * employee's application and one for the user's own. The binder inflates item_leave_application
 * for each row, and onBindViewHolder passes the entity, the shared listener and the
 * attendance-type list into Holder.bindData. bindData fills the views and sends taps back through
 * ItemListener. The attendance-type list is matched by attendanceTypeID to decide whether leave
 * totals appear and whether the duration is in hours or days. When the list is empty, every row
 * reports days and the totals block stays hidden.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.overview.holder

import android.annotation.SuppressLint
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewBinder
import com.cyretro.c.amis.R
import com.cyretro.c.amis.common.DateTimeUtil
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.customview.image.AvatarView
import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.AttendanceType
import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.LeaveApplicationEntity
import com.cyretro.c.amis.data.enums.ELeaveApplicationStatus

/**
 * listAllAttendanceType is a var that onBindViewHolder reads on each bind, so a replaced list
 * affects only rows bound afterwards.
 */
class LeaveApplicationHolder(
        var listener: ItemListener,
        var listAllAttendanceType: ArrayList<AttendanceType> = ArrayList()
) : ItemViewBinder<LeaveApplicationEntity, LeaveApplicationHolder.Holder>() {

    class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * Each branch sets every toggled view's visibility explicitly because holders are
         * recycled. Otherwise a row last bound as another employee's application would keep its
         * avatar when reused for the user's own. Any exception goes to MISACommon.handleException
         * and leaves the row partly filled, possibly without click listeners.
         */
        @SuppressLint("StringFormatMatches")
        fun bindData(entity: LeaveApplicationEntity, listener: ItemListener, listAllAttendanceType: ArrayList<AttendanceType>) {
            try {
                // lnRemain is hidden in every row, whatever the branch.
                itemView.findViewById<LinearLayout>(R.id.lnRemain).visibility = View.GONE
                itemView.findViewById<TextView>(R.id.tvApproveBy).text = entity.approvalName ?: ""
                // isTypeOfMe selects the branch: false shows avatar, name, position and leave
                // totals; true shows the approver and the owner option icon.
                val isMe = entity.isTypeOfMe
                if (!isMe) {
                    itemView.findViewById<View>(R.id.viewMargin).visibility = View.VISIBLE
                    itemView.findViewById<ConstraintLayout>(R.id.clAvatar).visibility = View.VISIBLE
                    // INVISIBLE keeps the icon's space in the layout, unlike GONE.
                    itemView.findViewById<AppCompatImageView>(R.id.ivOptionLeaveApplication).visibility = View.INVISIBLE
                    itemView.findViewById<LinearLayout>(R.id.lnApproveBy).visibility = View.GONE
                    itemView.findViewById<TextView>(R.id.tvUserName).text = entity.fullName?.trim()
                    // The two names are joined with " - ", e.g. "Dev" and "Sales" give "Dev -
                    // Sales".
                    var desc = String.format("%s - %s", entity.jobPositionName ?: "", entity.organizationUnitName
                            ?: "")

                    itemView.findViewById<TextView>(R.id.tvDesc).text = desc

                    // If either part is null or empty the separator is removed, e.g. "" and
                    // "Sales" give " - Sales" and then "Sales"; with both empty the text is "".
                    if (entity.jobPositionName.isNullOrEmpty() || entity.organizationUnitName.isNullOrEmpty()) {
                        desc = desc.replace(" - ", "")
                        itemView.findViewById<TextView>(R.id.tvDesc).text = desc
                    }

                    // The avatar is built from fullName with the default avatar colour, then given
                    // employeeID.
                    itemView.findViewById<AvatarView>(R.id.ivAvatar).let {
                        it.setTextAvatar(entity.fullName, ContextCompat.getColor(itemView.context, com.cyretro.c.amis.R.color.default_color_avatar)).setAvatarCAndBFromId(entity.employeeID)
                    }

                    // When attendance is null the lookup compares each type's ID against null, so
                    // a type whose attendanceTypeID is null would match.
                    val typeAttendance = listAllAttendanceType.firstOrNull { it.attendanceTypeID == entity.attendance?.attendanceTypeID }

                    if (typeAttendance != null) {
                        // Repeats the same lookup, so type always equals typeAttendance here.
                        val type = listAllAttendanceType.firstOrNull { it.attendanceTypeID == entity.attendance?.attendanceTypeID }
                        // Leave totals are shown only for the attendance type with dictionary key 1
                        if (type?.dictionaryKey == 1) {
                            itemView.findViewById<LinearLayout>(R.id.lnLeavedApprove).visibility = View.VISIBLE
                            // A missing numLeave shows "0.0"; otherwise the value's toString is
                            // shown.
                            entity.attendance?.numLeave?.let {
                                itemView.findViewById<TextView>(R.id.tvTotalLeave).text = it.toString()
                            } ?: run {
                                itemView.findViewById<TextView>(R.id.tvTotalLeave).text = "0.0"
                            }

                            entity.attendance?.totalLeaved?.let {
                                itemView.findViewById<TextView>(R.id.tvOffLeaved).text = it.toString()
                            } ?: run {
                                itemView.findViewById<TextView>(R.id.tvOffLeaved).text = "0.0"
                            }

                        } else {
                            itemView.findViewById<LinearLayout>(R.id.lnLeavedApprove).visibility = View.GONE
                        }
                    } else {
                        itemView.findViewById<LinearLayout>(R.id.lnLeavedApprove).visibility = View.GONE
                    }

                    // The duration line is blue for other employees' applications and black for
                    // the user's own.
                    itemView.findViewById<TextView>(R.id.tvLeaveApplicationDesc).setTextColor(itemView.context.getColor(R.color.blue))
                } else {
                    itemView.findViewById<View>(R.id.viewMargin).visibility = View.GONE
                    itemView.findViewById<ConstraintLayout>(R.id.clAvatar).visibility = View.GONE
                    itemView.findViewById<LinearLayout>(R.id.lnApproveBy).visibility = View.VISIBLE
                    // On the user's own application the option icon is shown unless getStatus_2()
                    // reports APPROVED, so approved applications offer no owner menu.
                    itemView.findViewById<AppCompatImageView>(R.id.ivOptionLeaveApplication).visibility = if (entity.getStatus_2() == ELeaveApplicationStatus.APPROVED) View.INVISIBLE else View.VISIBLE
                    itemView.findViewById<LinearLayout>(R.id.lnLeavedApprove).visibility = View.GONE
                    itemView.findViewById<TextView>(R.id.tvLeaveApplicationDesc).setTextColor(itemView.context.getColor(R.color.black))
                }

                val tvLeaveApplicationDesc = itemView.findViewById<TextView>(R.id.tvLeaveApplicationDesc)

                // The duration text fills leave_date with the type name, an amount and a unit. The
                // English type name is used only when cacheLanguage is "en" and isMisa() is false,
                // falling back to attendanceTypeName and then "". For example, a key-8 type with
                // numberOfHourLeave 4 formats "4.0" with the hours string. Any other type, or no
                // matched type, uses leaveDay, e.g. 1.5 gives "1.5" with the day string; a null
                // amount gives "0.0".
                val typeAttendance = listAllAttendanceType.firstOrNull { it.attendanceTypeID == entity.attendance?.attendanceTypeID }
                val text = run {
                    if (typeAttendance != null) {
                        val type1 = listAllAttendanceType.firstOrNull { it.attendanceTypeID == entity.attendance?.attendanceTypeID }
                        // Attendance types with dictionary key 8 are counted in hours, all others in days
                        if (type1?.dictionaryKey == 8) {
                            itemView.context.getString(R.string.leave_date, if (MISACommon.cacheLanguage == "en" && !MISACommon.isMisa()) entity.attendance?.attendanceTypeName_EN
                                    ?: entity.attendanceTypeName ?: "" else entity.attendanceTypeName
                                    ?: "", (entity.attendance?.numberOfHourLeave
                                    ?: 0.0).toString(), itemView.context.getString(R.string.hours))
                        } else {
                            itemView.context.getString(R.string.leave_date, if (MISACommon.cacheLanguage == "en" && !MISACommon.isMisa()) entity.attendance?.attendanceTypeName_EN
                                    ?: entity.attendanceTypeName ?: "" else entity.attendanceTypeName
                                    ?: "", (entity.leaveDay
                                    ?: 0.0).toString(), itemView.context.getString(R.string.day))
                        }
                    } else {
                        itemView.context.getString(R.string.leave_date, if (MISACommon.cacheLanguage == "en" && !MISACommon.isMisa()) entity.attendance?.attendanceTypeName_EN
                                ?: entity.attendanceTypeName ?: "" else entity.attendanceTypeName
                                ?: "", (entity.leaveDay
                                ?: 0.0).toString(), itemView.context.getString(R.string.day))
                    }
                }
                tvLeaveApplicationDesc.text = text

                // From and to dates include the time; a missing date leaves the field empty.
                itemView.findViewById<TextView>(R.id.tvFromDate).text = entity.fromDate?.let {
                    DateTimeUtil.convertDateToString(it, "dd/MM/yyyy HH:mm")
                } ?: ""
                itemView.findViewById<TextView>(R.id.tvToDate).text = entity.toDate?.let {
                    DateTimeUtil.convertDateToString(it, "dd/MM/yyyy HH:mm")
                } ?: ""
                // The request date uses convertDateTime with a date-only pattern.
                itemView.findViewById<TextView>(R.id.tvApplyDate).text = entity.requestDate?.let {
                    DateTimeUtil.convertDateTime(it, "dd/MM/yyyy")
                }
                        ?: ""


                // reason is put into the tv_reason_leave template before HTML parsing; a null
                // reason is formatted by String.format as the text "null".
                itemView.findViewById<TextView>(R.id.tvReason).text = Html.fromHtml(String.format(itemView.context.getString(R.string.tv_reason_leave), entity.reason))


                // Each click handler calls MISACommon.disableView on the tapped view before
                // notifying the listener.
                itemView.setOnClickListener { view ->
                    MISACommon.disableView(view)
                    listener.onClickItem(entity)
                }
                // onUserApproveOption has an empty default body, so listeners that do not override
                // it ignore this icon.
                itemView.findViewById<AppCompatImageView>(R.id.ivOption).setOnClickListener { view ->
                    MISACommon.disableView(view)
                    listener.onUserApproveOption(view, entity)
                }
                // Listeners are set on this icon in both branches, including when it is INVISIBLE.
                itemView.findViewById<AppCompatImageView>(R.id.ivOptionLeaveApplication).setOnClickListener { view ->
                    MISACommon.disableView(view)
                    listener.onOwnerOption(view, entity)
                }
            } catch (e: Exception) {
                MISACommon.handleException(e)
            }
        }
    }

    override fun onBindViewHolder(holder: Holder, item: LeaveApplicationEntity) {
        // bindData already catches its own exceptions; this outer catch only covers failures of
        // the call itself.
        try {
            holder.bindData(item, listener, listAllAttendanceType)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): Holder {
        // attachToRoot is false because RecyclerView attaches the row view itself.
        return Holder(inflater.inflate(R.layout.item_leave_application, parent, false))
    }


    /**
     * Receives row taps and option-icon taps together with the bound entity; only
     * onUserApproveOption is optional to implement.
     */
    interface ItemListener {
        fun onOwnerOption(optionView: View, entity: LeaveApplicationEntity)
        fun onClickItem(entity: LeaveApplicationEntity)
        fun onUserApproveOption(optionView: View, entity: LeaveApplicationEntity) {}
    }

}
