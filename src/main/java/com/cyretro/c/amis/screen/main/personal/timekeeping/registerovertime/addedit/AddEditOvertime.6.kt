package com.cyretro.c.amis.screen.main.personal.timekeeping.registerovertime.addedit

import android.content.Intent
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import com.google.gson.Gson
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.fragments.BaseFragment
import com.cyretro.c.amis.common.DateTimeUtil
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.common.MISAConstant
import com.cyretro.c.amis.data.entities.attendance.AttendanceEmployee
import com.cyretro.c.amis.data.entities.overtime.OverTime
import com.cyretro.c.amis.data.entities.timesheet.ApplicationProcessApproval
import com.cyretro.c.amis.data.enums.ELeaveApplicationStatus
import com.cyretro.c.amis.extensions.isNullOrEmptyOrBlankValue
import com.cyretro.c.amis.screen.main.personal.timekeeping.leaveapplication.EChooseEmployee
import com.cyretro.c.amis.screen.main.personal.timekeeping.leaveapplication.absentapprovedlist.ChooseEmployeeActivity
import com.cyretro.c.amis.screen.main.personal.timekeeping.leaveapplication.absentapprovedlist.dialogAndPopup.ItemOptionPopup
import com.cyretro.c.amis.screen.main.personal.timekeeping.leaveapplication.addeditabsent.absenttime.AbsentTimeFragment
import com.cyretro.c.amis.screen.main.personal.timekeeping.leaveapplication.addeditabsent.processapproval.ChooseProcessApprovalFragment
import com.cyretro.c.amis.screen.main.personal.timekeeping.leaveapplication.ofme.popups.OwnerLeaveApplicationOptionPopup
import com.cyretro.c.amis.screen.main.personal.timekeeping.registerovertime.selecttime.ChooseTimeForOverTimeFragment
import java.util.Calendar
import java.util.Date

class AddEditOvertime : BaseFragment<AddEditOvertimePresenter>(), IAddEditOvertime.IView {
    //************************************ARGUMENT***************************************************************************/
    var ofMe: Boolean? = false //Người lập/chủ đơn
    private var mOverTime: OverTime? = null
    private var mProcess: ApplicationProcessApproval? = null

    private fun onOptionClicked(view: View?) {
        // Reviewers get the item options, the application's owner gets the owner options
        if (ofMe == false) {
            val optionPopup = ItemOptionPopup(mActivity, ItemOptionCallback(this))
            // The suffix reads like "Overtime/<overTimeID>", and a null ID is formatted as the
            // text "null".
            optionPopup.suffix = String.format("%s/%s", "Overtime", mOverTime?.overTimeID)
            // isProcess is compared with Int 1, Double 1.0 and true in turn, because Kotlin's ==
            // on a value of unknown type never treats 1, 1.0 and true as equal to each other. Any
            // other value, including null, gives false.
            optionPopup.process = mOverTime?.isProcess == 1 || mOverTime?.isProcess == 1.0 || mOverTime?.isProcess == true
            optionPopup.status = ELeaveApplicationStatus.enumOf(mOverTime?.status)

            optionPopup.showAsDropDown(
                requireView().findViewById<ImageView>(R.id.ivOption),
                0,
                0,
                Gravity.BOTTOM
            )
            MISACommon.dimBehind(optionPopup)
        } else {
            val optionPopup = OwnerLeaveApplicationOptionPopup(mActivity, OwnerOptionCallback(this))
            optionPopup.suffix = String.format("%s/%s", "Overtime", mOverTime?.overTimeID)
            optionPopup.process = mOverTime?.isProcess == 1 || mOverTime?.isProcess == 1.0 || mOverTime?.isProcess == true
            optionPopup.status = ELeaveApplicationStatus.enumOf(mOverTime?.status)
            optionPopup.showAsDropDown(
                requireView().findViewById<ImageView>(R.id.ivOption),
                0,
                0,
                Gravity.BOTTOM
            )
            MISACommon.dimBehind(optionPopup)
        }
    }

    /**
     * Tags the approver result from ChooseEmployeeActivity so it can be told apart from other
     * activity results.
     */
    private val requestCode = 1009
    private fun onBreakTimeClicked(view: View?) {
        if (mOverTime?.breakTimeFrom.isNullOrEmptyOrBlankValue() || mOverTime?.breakTimeTo.isNullOrEmptyOrBlankValue()) {
            // No break time yet: start from now until one minute later
            val start =Calendar.getInstance()
            val end =Calendar.getInstance()
            val fromTime:Date=start.time
            // A one minute default range, for example 09:00 to 09:01, so the picker never opens on
            // an empty range.
            end.add(Calendar.MINUTE,1)
            val toTime:Date=end.time
            // The last two arguments bound the break time by the overtime's fromDate and toDate.
            // If either is missing or cannot be parsed, the current time is used instead.
            navigator.addFragment(
                R.id.flRoot,
                ChooseTimeForOverTimeFragment.newInstance(
                    fromTime,
                    toTime,
                    object : IChooseTimeForOverTimeCallback {
                        // The first break time choice also stores totalHour in timeRoundID. The
                        // edit callback below only rewrites the two break times.
                        override fun onTimeChoose(fromTime: Date, toTime: Date, totalHour: Float) {
                            mOverTime?.breakTimeFrom = DateTimeUtil.formatDateTimeMiliSecondToServer(fromTime)
                            mOverTime?.breakTimeTo = DateTimeUtil.formatDateTimeMiliSecondToServer(toTime)
                            mOverTime?.timeRoundID = totalHour
                            displayBreakTime(totalHour)
                        }
                    },
                    DateTimeUtil.convertStringToDate(
                        mOverTime?.fromDate ?: "",
                        format = "yyyy-MM-dd'T'HH:mm:ss.SSS"
                    )
                        ?: Calendar.getInstance().time,
                    DateTimeUtil.convertStringToDate(
                        mOverTime?.toDate ?: "",
                        format = "yyyy-MM-dd'T'HH:mm:ss.SSS"
                    )
                        ?: Calendar.getInstance().time
                )
            )
        } else {
            navigator.addFragment(
                R.id.flRoot,
                ChooseTimeForOverTimeFragment.newInstance(
                    DateTimeUtil.convertStringToDate(
                        mOverTime?.breakTimeFrom ?: "",
                        format = "yyyy-MM-dd'T'HH:mm:ss.SSS"
                    )
                        ?: Calendar.getInstance().time,
                    DateTimeUtil.convertStringToDate(
                        mOverTime?.breakTimeTo ?: "",
                        format = "yyyy-MM-dd'T'HH:mm:ss.SSS"
                    )
                        ?: Calendar.getInstance().time,
                    object : IChooseTimeForOverTimeCallback {
                        // Existing break times were read back with the "yyyy-MM-dd'T'HH:mm:ss.SSS"
                        // pattern, and a value that fails to parse falls back to now.
                        override fun onTimeChoose(fromTime: Date, toTime: Date, totalHour: Float) {
                            mOverTime?.breakTimeFrom = DateTimeUtil.formatDateTimeUTCOfODataServer(fromTime)
                            mOverTime?.breakTimeTo = DateTimeUtil.formatDateTimeUTCOfODataServer(toTime)
                            displayBreakTime(totalHour)
                        }
                    },
                    DateTimeUtil.convertStringToDate(
                        mOverTime?.fromDate ?: "",
                        format = "yyyy-MM-dd'T'HH:mm:ss.SSS"
                    )
                        ?: Calendar.getInstance().time,
                    DateTimeUtil.convertStringToDate(
                        mOverTime?.toDate ?: "",
                        format = "yyyy-MM-dd'T'HH:mm:ss.SSS"
                    )
                        ?: Calendar.getInstance().time
                )
            )
        }
    }

    private fun onApproverClicked(view: View?) {
        // The free employee picker is used on the MISA build, or when mProcess.isApply is null or
        // false. Otherwise the approver must come from the approval process step.
        if (MISACommon.isMisa() || mProcess?.isApply != true) {
            // Reset the single selection
            selectedSingeEmployee?.clear()

            //Add approver before chosen to selected list
            if (mOverTime?.approvalToID != null) {
                val empLoy = AttendanceEmployee()
                empLoy.employeeID = mOverTime?.approvalToID
                empLoy.employeeName = mOverTime?.approvalName
                empLoy.isSelected = true
                selectedSingeEmployee?.add(empLoy)
            }

            val intent = Intent(
                context,
                ChooseEmployeeActivity::class.java
            )
            intent.putExtra(
                MISAConstant.SCREEN_TITLE,
                getString(R.string.approver)
            )

            intent.putExtra(
                MISAConstant.SINGLE_CHOOSE_MODE, true
            )
            // When nothing is preselected, an empty string is sent instead of JSON.
            intent.putExtra(
                MISAConstant.LIST_SELECTED_EMPLOYEE,
                if (selectedSingeEmployee.isNullOrEmpty()) "" else Gson().toJson(
                    selectedSingeEmployee
                )
            )

            // Tells the shared employee picker that this selection is for an approver.
            intent.putExtra(
                "CHOOSE_EMPLOYEE_TYPE",
                EChooseEmployee.APPROVER
            )

            startActivityForResult(
                intent,
                requestCode
            )
        } else {
            // The process picker gets calculateNextStep() to work out which step the approver
            // belongs to. It writes the chosen employee straight back into the overtime record.
            navigator.addFragment(
                R.id.flRoot,
                ChooseProcessApprovalFragment.newInstance(
                    mOverTime?.employeeID,
                    "Overtime",
                    getString(R.string.approver),
                    if (mOverTime?.approvalToID != null) AttendanceEmployee(
                        mOverTime?.employeeID,
                        employeeName = mOverTime?.employeeName
                    )
                    else null,
                    calculateNextStep(),
                    {
                        getMOverTime()?.approvalName = it.employeeName
                        getMOverTime()?.approvalToID = it.employeeID
                        displayApprover()
                        // The send button is checked again because an approver is now set.
                        validateButtonSendNewOvertime()
                    }
                )
            )
        }
    }

    private fun onUseTimeClicked(view: View) {
        if (mOverTime?.fromDate.isNullOrEmptyOrBlankValue() || mOverTime?.toDate.isNullOrEmptyOrBlankValue()) {
            // No time chosen yet: start from now until one minute later
            val start = Calendar.getInstance()
            val end = Calendar.getInstance()
            val fromTime: Date = start.time
            // The same one minute default as the break time picker, for example 14:30 to 14:31.
            end.add(Calendar.MINUTE, 1)
            val toTime: Date = end.time
            navigator.addFragment(
                R.id.flRoot,
                AbsentTimeFragment.newInstance(
                    fromTime,
                    toTime,
                    true,
                    object : AbsentTimeCallback {
                        // useTimeID keeps the picker's float total alongside the formatted from
                        // and to dates.
                        override fun onTimeChoose(fromTime: Date, toTime: Date, totalTime: Float) {
                            mOverTime?.useTimeID = totalTime
                            mOverTime?.fromDate = DateTimeUtil.formatDateTimeMiliSecondToServer(fromTime)
                            mOverTime?.toDate = DateTimeUtil.formatDateTimeMiliSecondToServer(toTime)
                            displayUseTime()
                            // After the first use time choice, the break time shown is reset to 0
                            // hours, while breakTimeFrom and breakTimeTo keep their stored values.
                            displayBreakTime(0f)
                        }
                    }
                )
            )
        } else {
            navigator.addFragment(
                R.id.flRoot,
                AbsentTimeFragment.newInstance(
                    DateTimeUtil.convertStringToDate(
                        mOverTime?.fromDate ?: "",
                        format = "yyyy-MM-dd'T'HH:mm:ss.SSS"
                    ) ?: Calendar.getInstance().time,
                    DateTimeUtil.convertStringToDate(
                        mOverTime?.toDate ?: "",
                        format = "yyyy-MM-dd'T'HH:mm:ss.SSS"
                    ) ?: Calendar.getInstance().time,
                    true,
                    object : AbsentTimeCallback {
                        override fun onTimeChoose(fromTime: Date, toTime: Date, totalTime: Float) {
                            mOverTime?.useTimeID = totalTime
                            mOverTime?.fromDate = DateTimeUtil.formatDateTimeMiliSecondToServer(fromTime)
                            mOverTime?.toDate = DateTimeUtil.formatDateTimeMiliSecondToServer(toTime)
                            displayUseTime()
                        }
                    }
                )
            )
        }
    }


    /**
     * Holds at most one employee, because it is cleared and refilled with the current approver
     * each time the employee picker opens.
     */
    private var selectedSingeEmployee: ArrayList<AttendanceEmployee>? = ArrayList()
}
