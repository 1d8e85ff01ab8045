package com.cyretro.c.amis.screen.main.personal.timekeeping.leaveapplication.addeditabsent

import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.fragments.BaseFragment
import com.cyretro.c.amis.common.DateTimeUtil
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.Attendance
import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.AttendanceType
import com.cyretro.c.amis.data.entities.timesheet.ApplicationProcessApproval
import com.cyretro.c.amis.data.enums.ELeaveApplicationStatus
import com.cyretro.c.amis.data.enums.EntityState
import com.cyretro.c.amis.data.storage.sharef.AppPreferences
import com.cyretro.c.amis.extensions.isNullOrEmptyOrBlankValue
import com.cyretro.c.amis.screen.DetailCnBActivity
import com.cyretro.c.amis.screen.main.personal.timekeeping.leaveapplication.addeditabsent.absenttime.AbsentTimeFragment
import java.util.Calendar

// This file shows part of the AddEditAbsentFragment class: the click and focus handlers
// for the absent form, and the routine that saves and submits the attendance.
// Members used here and declared in other parts of the class:
// private fun calculateNextStep(): Int
// private fun calculateRoundingIfCustomer(b: () -> Unit)
// private fun canSendNewAttendance(): Boolean
// val remainLeaveDayToMonth: Double
// val senderOverBalance: Double?
class AddEditAbsentFragment : BaseFragment<AddEditAbsentPresenter>(),
        IAddEditAbsentContract.IAddEditAttendanceView {
    var mAttendance: Attendance? = null
    var mAttendanceType: AttendanceType? = null
    var mProcess: ApplicationProcessApproval? = null
    var state = EntityState.ADD
//region click
    private fun onAddAbsentTimeClick() {
        val isDetailCnB = activity is DetailCnBActivity
        // A missing or unparsable stored date opens the picker at the current time.
        navigator.addFragment(R.id.flRoot, AbsentTimeFragment.newInstance(
            DateTimeUtil.convertStringToDate(mAttendance?.fromDate ?: "", pattern = "yyyy-MM-dd'T'HH:mm:ss.SSS") ?: Calendar.getInstance()
            .time,
            DateTimeUtil.convertStringToDate(mAttendance?.toDate ?: "", pattern = "yyyy-MM-dd'T'HH:mm:ss.SSS") ?: Calendar.getInstance()
            .time,
            true,
            object : AbsentTimeCallback {
                override fun callback(fromTime: String, toTime: String) {
                    mAttendance?.fromDate = fromTime
                    mAttendance?.toDate = toTime
                    // The first time pick stores the day count in totalUsedLeaveDay. It also sets
                    // totalUseLeaveDayToMonth, so every later pick takes the else branch and
                    // writes leaveDay.
                    if (mAttendance?.totalUseLeaveDayToMonth == null) {
                        // Day counts are only recomputed for an unknown or non-system type. For
                        // system types the dates change but etDayOff and the counts are left as
                        // they were.
                        if (mAttendanceType == null || mAttendanceType?.isSystem == false) {
                            // If either string fails to parse, the count falls back to 0.0 instead
                            // of staying null.
                            mAttendance?.totalUsedLeaveDay = DateTimeUtil.convertStringToDate(
                                toTime
                            )?.let {
                                DateTimeUtil.convertStringToDate(
                                    fromTime
                                )?.numberOfDayBetween(
                                    it
                                )
                            } ?: 0.0
                            mAttendance?.totalUseLeaveDayToMonth = DateTimeUtil.convertStringToDate(
                                toTime
                            )?.let {
                                DateTimeUtil.convertStringToDate(
                                    fromTime
                                )?.numberOfDayBetween(
                                    it
                                )
                            } ?: 0.0
                            view!!.findViewById<EditText>(R.id.etDayOff).setText(DoubleUtil.doubleToString(mAttendance?.totalUseLeaveDayToMonth))
                        }
                    } else {
                        if (mAttendanceType == null || mAttendanceType?.isSystem == false) {
                            mAttendance?.leaveDay = DateTimeUtil.convertStringToDate(
                                toTime
                            )?.let {
                                DateTimeUtil.convertStringToDate(
                                    fromTime
                                )?.numberOfDayBetween(
                                    it
                                )
                            } ?: 0.0
                            mAttendance?.totalUseLeaveDayToMonth = DateTimeUtil.convertStringToDate(
                                toTime
                            )?.let {
                                DateTimeUtil.convertStringToDate(
                                    fromTime
                                )?.numberOfDayBetween(
                                    it
                                )
                            } ?: 0.0
                            view!!.findViewById<EditText>(R.id.etDayOff).setText(DoubleUtil.doubleToString(mAttendance?.totalUseLeaveDayToMonth))
                        }
                    }
                }
            }))
    }

    private fun onDayOffFocusChanged(v: View?, hasFocus: Boolean) {
        if (!hasFocus) {
            // A blank day-off field greys out and disables both Send and Save Draft, so nothing
            // can be submitted without a day count.
            if (view!!.findViewById<EditText>(R.id.etDayOff).text.isNullOrEmptyOrBlankValue()) {
                val tvSend = view!!.findViewById<TextView>(R.id.tvSend)
                tvSend.alpha = 0.5f
                tvSend.isFocusable = false
                tvSend.isClickable = false
                val tvSaveDraft = view!!.findViewById<TextView>(R.id.tvSaveDraft)
                tvSaveDraft.alpha = 0.5f
                tvSaveDraft.isFocusable = false
                tvSaveDraft.isClickable = false
            } else {
                // Non-numeric text is reported through handleException and stored as 1.0 day.
                mAttendance?.leaveDay = try {
                    view!!.findViewById<EditText>(R.id.etDayOff).text.toString().toDouble()
                } catch (e: Exception) {
                    MISACommon.handleException(e)
                    1.0
                }
            }
        }
    }

    private fun onCancelClick() {
        // The keyboard is hidden before the pop, so it does not stay open over the previous
        // screen.
        MISACommon.hideKeyBoard(requireContext())
        navigator.popFragment()
    }

    private fun onSendClick() {
        // The field is read again here, so a value typed without the field losing focus is still
        // used. Empty or non-numeric text counts as 1.0 day.
        mAttendance?.leaveDay = try {
            view!!.findViewById<EditText>(R.id.etDayOff).text.toString().toDouble()
        } catch (e: Exception) {
            MISACommon.handleException(e)
            1.0
        }
        if (canSendNewAttendance()) {
            // A zero-day request is blocked only for the system type whose dictionaryKey is 1. It
            // returns before rounding, so nothing is submitted.
            if (mAttendance?.leaveDay == 0.0 && mAttendanceType?.dictionaryKey == 1 && mAttendanceType?.isSystem == true) {
                val modernDialogInfo =
                        ModernDialogInfo.newInstance(
                            getString(R.string.notification),
                            getString(
                                R.string.attendance_leave_day_must_bigger_than_0
                            )
                        )
                modernDialogInfo.show(childFragmentManager)
                return
            }
            // Everything below runs inside the rounding callback. The labelled returns leave only
            // this lambda, not onSendClick.
            calculateRoundingIfCustomer {
                mAttendance?.leaveDay?.let {
                    // The comparison uses the value after rounding. A request equal to the
                    // remaining balance passes.
                    if (it > remainLeaveDayToMonth) {
                        // Over the remaining balance: only non-system types without a monthly total may still be saved
                        if (mAttendance?.totalUseLeaveDayToMonth == null && mAttendanceType?.isSystem != true) {
                            mAttendance?.status = ELeaveApplicationStatus.NOT_SEND.code
                            if (state == EntityState.ADD) {
                                mAttendance?.let { attendance ->
                                    attendance.totalLeaved = mAttendance?.totalUsedLeaveDay
                                    // Unpaid leave records senderOverBalance as the remaining
                                    // amount. Every other type copies its own
                                    // remainLeaveDayToMonth.
                                    attendance.numRemain = if (mAttendanceType?.dictionaryKey == EStatusAbsent.UnpaidLeave.code) {
                                        senderOverBalance
                                    } else {
                                        mAttendance?.remainLeaveDayToMonth
                                    }
                                    attendance.numLeave = mAttendance?.totalUseLeaveDayToMonth
                                    if (state == EntityState.ADD) {
                                        attendance.jobPositionID = AppPreferences.cacheUserCAndB?.userInfo?.jobPositionID
                                        attendance.jobPositionName = AppPreferences.cacheUserCAndB?.userInfo?.jobPositionName
                                        // toString on a missing cached code produces the text
                                        // "null", not a null value.
                                        attendance.employeeCode = AppPreferences.cacheUserCAndB?.userInfo?.employeeCode.toString()
                                    } else {
                                        attendance.jobPositionID = mAttendance?.jobPositionID
                                        attendance.jobPositionName = mAttendance?.jobPositionName
                                        attendance.employeeCode = mAttendance?.employeeCode
                                    }
                                }
                            }
                            // The approval flow starts at step 1 only outside MISA and when the
                            // loaded process applies. Otherwise isProcess is cleared, so a stale
                            // true is never resubmitted.
                            if (!MISACommon.isMisa() && mProcess?.isApply == true) {
                                mAttendance?.isProcess = true
                                mAttendance?.step = 1
                                mAttendance?.nextStep = calculateNextStep()
                            } else {
                                mAttendance?.isProcess = false
                            }
                            // This throws if mAttendance is null, although the earlier safe calls
                            // skipped every field update.
                            mPresenter.addEditAttendance(mAttendance!!)
                            return@calculateRoundingIfCustomer
                        }
                        // The message depends on whether the type is paid leave. All other types
                        // share the second text.
                        val modernDialogInfo =
                            ModernDialogInfo.newInstance(
                                getString(R.string.notification),
                            getString(if (mAttendanceType?.dictionaryKey == EStatusAbsent.PaidLeave.code) R.string.day_off_validate1 else R.string.day_off_validate2)
                            )
                        modernDialogInfo.show(requireFragmentManager())
                        return@calculateRoundingIfCustomer
                    }
                }
                // Mark as not sent, fill in the sender's data and submit
                mAttendance?.status = ELeaveApplicationStatus.NOT_SEND.code
                // Sender data and balance snapshots are filled only when adding. An edited
                // attendance keeps the values it already has.
                if (state == EntityState.ADD) {
                    mAttendance?.let { attendance ->
                        attendance.totalLeaved = mAttendance?.totalUsedLeaveDay
                        attendance.numRemain = if (mAttendanceType?.dictionaryKey == EStatusAbsent.UnpaidLeave.code) {
                            senderOverBalance
                        } else {
                            mAttendance?.remainLeaveDayToMonth
                        }
                        attendance.numLeave = mAttendance?.totalUseLeaveDayToMonth
                        if (state == EntityState.ADD) {
                            attendance.jobPositionID = AppPreferences.cacheUserCAndB?.userInfo?.jobPositionID
                            attendance.jobPositionName = AppPreferences.cacheUserCAndB?.userInfo?.jobPositionName
                            attendance.employeeCode = AppPreferences.cacheUserCAndB?.userInfo?.employeeCode.toString()
                        } else {
                            attendance.jobPositionID = mAttendance?.jobPositionID
                            attendance.jobPositionName = mAttendance?.jobPositionName
                            attendance.employeeCode = mAttendance?.employeeCode
                        }
                    }
                }
                if (!MISACommon.isMisa() && mProcess?.isApply == true) {
                    mAttendance?.isProcess = true
                    mAttendance?.step = 1
                    mAttendance?.nextStep = calculateNextStep()
                } else {
                    mAttendance?.isProcess = false
                }
                mPresenter.addEditAttendance(mAttendance!!)
            }
        }
    }

}
