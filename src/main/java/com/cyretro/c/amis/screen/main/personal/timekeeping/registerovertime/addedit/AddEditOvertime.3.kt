package com.cyretro.c.amis.screen.main.personal.timekeeping.registerovertime.addedit

import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.fragments.BaseFragment
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.customview.TextViewWithTitle
import com.cyretro.c.amis.data.entities.attendance.AttendanceEmployee
import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.UserInfoCAndB
import com.cyretro.c.amis.data.entities.overtime.OverTime
import com.cyretro.c.amis.data.entities.timesheet.ApplicationProcessApproval
import com.cyretro.c.amis.data.enums.EntityState
import com.cyretro.c.amis.data.storage.sharef.AppPreferences
import com.cyretro.c.amis.extensions.isNullOrEmptyOrBlankValue
import com.cyretro.c.amis.screen.main.personal.timekeeping.note.NoteFragmentForAllApplication

class AddEditOvertime : BaseFragment<AddEditOvertimePresenter>(), IAddEditOvertime.IView {

    /**
     * Starts at 0 until a state is assigned. initBaseOvertimeObject branches only on ADD versus
     * anything else.
     */
    private var state: Int = 0
    private var mOverTime: OverTime? = null
    private var mProcess: ApplicationProcessApproval? = null
    private var noteFragment: NoteFragmentForAllApplication? = null


    fun displayBreakTime() {
        try {
            // Outside VIEW state the break times go through convertDateTime. In VIEW they are
            // shown as stored. A missing time shows as an empty side of " - ".
            if (state != EntityState.VIEW) {
                requireView().findViewById<TextViewWithTitle>(R.id.tvBreakTimeSheet).setContent(
                    String.format(
                        "%s - %s",
                        convertDateTime(mOverTime?.breakTimeFrom ?: ""),
                        convertDateTime(mOverTime?.breakTimeTo ?: "")
                    )
                )
            } else {
                requireView().findViewById<TextViewWithTitle>(R.id.tvBreakTimeSheet).setContent(
                    String.format(
                        "%s - %s",
                        mOverTime?.breakTimeFrom ?: "",
                        mOverTime?.breakTimeTo ?: ""
                    )
                )
            }



        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun displayNotes() {
        noteFragment?.setFullNote(mOverTime?.notes)
    }

    private fun displayOTEmployee() {
        try {
            if (mOverTime?.overTimeEmployees.isNullOrEmpty()) {
                requireView().findViewById<TextViewWithTitle>(R.id.tvOTEmployee).setContent("")
            } else {
                var overTimeEmployees: String = ""
                // Not null here, because a null or empty list is handled in the branch above.
                mOverTime?.overTimeEmployees!!.forEach {
                    // Rows marked DELETE are left out, so when every row is deleted the field is
                    // set to "".
                    if (it.state != EntityState.DELETE) {
                        overTimeEmployees += "${it.employeeName}; "
                    }
                }
                requireView().findViewById<TextViewWithTitle>(R.id.tvOTEmployee).setContent(
                    if (!isNullOrEmptyOrBlankValue(overTimeEmployees)) {
                        // Each kept name adds "; ", so trimming leaves one trailing ";" and
                        // cutting two from the untrimmed length drops it, e.g. "A; B; " (6)
                        // becomes "A; B".
                        if (overTimeEmployees.trim()
                                .endsWith(";")
                        ) overTimeEmployees.trim()
                            .subSequence(0, overTimeEmployees.length - 2).toString() else overTimeEmployees
                    } else ""
                )
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun displayOverTimeInWorkingShift() {
        requireView().findViewById<TextView>(R.id.tvOtInWorkingShift).text =
            mOverTime?.overTimeInWorkingShiftName
    }

    fun displayTime() {
        try {

            // The break-time choice text is validated before the time range is shown.
            validateTextChooseBreakTime()

            requireView().findViewById<TextViewWithTitle>(R.id.tvTime).setContent(
                String.format(
                    "%s - %s",
                    convertDateTime(mOverTime?.fromDate ?: ""),
                    convertDateTime(mOverTime?.toDate ?: "")
                )
            )

        } catch (e: Exception) {
            MISACommon.handleException(e)
        }

    }

    private fun displayWorkingShiftName() {
        requireView().findViewById<TextView>(R.id.tvWorkingShift).text = mOverTime?.workingShiftName
        // Ẩn dòng ca làm việc khi overTimeInWorkingShift = 4, trừ khi isMisa()
        if (!MISACommon.isMisa()) {
            if (mOverTime?.overTimeInWorkingShift == 4) {
                requireView().findViewById<RelativeLayout>(R.id.rlWorkingShift).visibility = View.GONE
            }
        }
    }


    private fun initBaseOvertimeObject() {
        try {
            var userInfo: UserInfoCAndB? = AppPreferences.getCacheUserCAndB()?.userInfo
            if (state == EntityState.ADD) {
                mOverTime = OverTime().apply {
                    employeeID = userInfo?.employeeID
                    employeeName = userInfo?.employeeName
                    jobPositionID = userInfo?.jobPositionID
                    jobPositionName = userInfo?.jobPositionName
                    jobTitleID = userInfo?.jobTitleID
                    jobTitleName = userInfo?.jobTitleName
                    this.state = EntityState.ADD
                    organizationUnitID = userInfo?.organizationUnitID
                    organizationUnitName = userInfo?.organizationUnitName
                    // A new request starts with the current user as its only overtime employee,
                    // also marked ADD.
                    overTimeEmployees.add(
                        AttendanceEmployee(
                            userInfo?.employeeID, userInfo?.employeeCode.toString(),
                            userInfo?.fullName, userInfo?.fullName, null,
                            userInfo?.organizationUnitID, userInfo?.organizationUnitName,
                            userInfo?.jobPositionID, userInfo?.jobPositionName, null, null, null, null, null, null,
                            null, null, null, userInfo?.userID, null, null, null, null, userInfo?.tenantID, null,
                            null, null, null, null, state = EntityState.ADD
                        )
                    )
                }

                if (mProcess != null && mProcess!!.isApply) {
                    val processApprovalSteps = mProcess?.processApprovalStep
                    val stepOrder = calculateNextStep()
                    if (!processApprovalSteps.isNullOrEmpty()) {
                        // The direct manager is bound only when the first step is the next step
                        // and its approverType is 1. Otherwise the cached overtime option supplies
                        // the approver. If there are no steps, no approver is set.
                        if (processApprovalSteps[0].stepOrder == stepOrder && processApprovalSteps[0].approverType == 1) {
                            bindDirectManager()
                        } else {

                            AppPreferences.getCacheUserOptionCnb()?.userOptions?.overtimeEmployee?.let {
                                mOverTime?.approvalName = it.approvalName
                                mOverTime?.approvalToID = it.approvalToID
                            }

                        }
                    }
                } else {
                    // Without an applied process, the cached overtime option takes priority. The
                    // direct manager is used only when that option is absent.
                    AppPreferences.getCacheUserOptionCnb()?.userOptions?.overtimeEmployee?.let {
                        mOverTime?.approvalName = it.approvalName
                        mOverTime?.approvalToID = it.approvalToID
                    } ?: run {
                        bindDirectManager()
                    }
                }

                // New requests start with an empty notes list, not null.
                mOverTime?.notes = ArrayList()
            } else {
                // The record is marked EDIT before its detail is requested. If mOverTime is null,
                // a null overTimeID is passed to the presenter.
                mOverTime?.state = EntityState.EDIT
                mPresenter.getDetailOvertime(mOverTime?.overTimeID)
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

}
