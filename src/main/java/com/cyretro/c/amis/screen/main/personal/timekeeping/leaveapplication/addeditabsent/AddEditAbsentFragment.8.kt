package com.cyretro.c.amis.screen.main.personal.timekeeping.leaveapplication.addeditabsent

import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.fragments.BaseFragment
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.Attendance
import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.AttendanceType
import com.cyretro.c.amis.data.entities.timesheet.ApplicationProcessApproval
import com.cyretro.c.amis.data.enums.EntityState
import com.cyretro.c.amis.data.storage.sharef.AppPreferences

class AddEditAbsentFragment : BaseFragment<AddEditAbsentPresenter>(),
    IAddEditAbsentContract.IAddEditAttendanceView {

    private var state = EntityState.ADD
    private val listAttendanceType = ArrayList<AttendanceType>()

    private var mAttendance: Attendance? = null

    private var mAttendanceType: AttendanceType? = null

    private var mProcess: ApplicationProcessApproval? = null

    override fun onGetAttendanceTypeSuccess(listAttendance: List<AttendanceType>?) {
        // With no activity attached the whole block is skipped, including hiding the loading
        // dialog.
        activity?.runOnUiThread {
            if (!listAttendance.isNullOrEmpty()) {
                // When editing, the type is rebuilt from the record being edited rather than taken
                // from the list; only its dictionary key and system flag come from the loaded
                // list.
                if (state != EntityState.ADD) {
                    // Rebuild the type from the edited attendance, taking key and system flag from the loaded list
                    mAttendanceType = AttendanceType(
                        mAttendance?.attendanceTypeID,
                        mAttendance?.attendanceTypeName,
                        mAttendance?.attendanceTypeName_EN,
                        salaryRate = mAttendance?.salaryRate,
                        dictionaryKey = listAttendance.firstOrNull { it.attendanceTypeID == mAttendance?.attendanceTypeID }?.dictionaryKey,
                        isSystem = listAttendance.firstOrNull { it.attendanceTypeID == mAttendance?.attendanceTypeID }?.isSystem
                    )
                    // Unpaid leave hides this row and shows the over-balance label; every other
                    // type does the reverse.
                    getView()?.findViewById<RelativeLayout>(R.id.ln)?.visibility =
                        if (mAttendanceType?.dictionaryKey != null && mAttendanceType?.dictionaryKey == EStatusAbsent.UnpaidLeave.code) View.GONE else View.VISIBLE
                    getView()?.findViewById<TextView>(R.id.tvOverBalance)?.visibility =
                        if (mAttendanceType?.dictionaryKey != null && mAttendanceType?.dictionaryKey == EStatusAbsent.UnpaidLeave.code) View.VISIBLE else View.GONE
                    // Unpaid leave is entered in hours, falling back to 9.5 when none are stored;
                    // other types show leaveDay.
                    getView()?.findViewById<EditText>(R.id.etDayOff)
                        ?.setText(if (mAttendanceType?.dictionaryKey == EStatusAbsent.UnpaidLeave.code) (mAttendance?.numberOfHourLeave
                            ?: 9.5).toString() else mAttendance?.leaveDay.toString())
                    getView()?.findViewById<TextView>(R.id.tvAbsentLeaveTime)?.text =
                        if (mAttendanceType?.dictionaryKey != null && mAttendanceType?.dictionaryKey == EStatusAbsent.UnpaidLeave.code) getString(
                            R.string.absent_hour
                        ) else getString(R.string.absent_day)
                } else {
                    // New records default to the first loaded type; the list is known to be
                    // non-empty here.
                    mAttendanceType = listAttendance[0]
                }
                // Clearing first keeps repeated loads from duplicating entries.
                listAttendanceType.clear()
                listAttendanceType.addAll(listAttendance)
                setAttendanceTypeForBaseObjectAndDisplay()
            }
            // This also runs for a null or empty list, so the loading dialog is always dismissed
            // while an activity is attached.
            hideDialogLoading()
        }
    }

    private fun sendAttendance() {
        Log.e("NumLeaveCurrentYear", mAttendance?.numLeaveCurrentYear.toString())
        mAttendance?.apply {
            totalLeaved = totalUsedLeaveDay
            // Unpaid leave reports the over-balance value as remaining; other types report the
            // remaining days for the month.
            numRemain = if (mAttendanceType?.dictionaryKey != null && mAttendanceType?.dictionaryKey == EStatusAbsent.UnpaidLeave.code) {
                senderOverBalance
            } else {
                remainLeaveDayToMonth
            }
            numLeave = totalUseLeaveDayToMonth
            // New records take job position and employee code from the cached user, while edits
            // keep the record's own values.
            if (state == EntityState.ADD) {
                jobPositionID = AppPreferences.cacheUserCAndB?.userInfo?.jobPositionID
                jobPositionName = AppPreferences.cacheUserCAndB?.userInfo?.jobPositionName
                employeeCode = AppPreferences.cacheUserCAndB?.userInfo?.employeeCode.toString()
            } else {
                jobPositionID = mAttendance?.jobPositionID
                jobPositionName = mAttendance?.jobPositionName
                employeeCode = mAttendance?.employeeCode
            }

        }
        // Step values are written only for new records, so an edit keeps its current approval
        // step.
        if (!MISACommon.isMisa() && mProcess?.isApply == true) {
            val nextStep = calculateNextStep()
            mAttendance?.isProcess = true
            if (state == EntityState.ADD) {
                mAttendance?.nextStep = nextStep
                mAttendance?.step = nextStep
            }
        } else {
            mAttendance?.isProcess = false
        }
        // This requires mAttendance to be set; a null value throws here.
        mPresenter.addEditAttendance(mAttendance!!)
    }

}
