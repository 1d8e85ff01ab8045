package com.cyretro.c.amis.screen.main.personal.timekeeping.leaveapplication.addeditabsent

import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.BaseAPICallback
import com.cyretro.c.amis.base.fragments.BaseFragment
import com.cyretro.c.amis.common.DateTimeUtil
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.attendance.AttendanceEmployee
import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.Attendance
import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.AttendanceType
import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.LeaveApplicationEntity
import com.cyretro.c.amis.data.entities.timesheet.ApplicationProcessApproval
import com.cyretro.c.amis.data.enums.ELeaveApplicationStatus
import com.cyretro.c.amis.data.storage.sharef.AppPreferences
import com.cyretro.c.amis.screen.DetailCnBActivity
import com.cyretro.c.amis.screen.main.personal.timekeeping.leaveapplication.EChooseEmployee
import com.cyretro.c.amis.screen.main.personal.timekeeping.leaveapplication.absentapprovedlist.dialogAndPopup.AttendanceForwardDialog
import com.cyretro.c.amis.screen.main.personal.timekeeping.leaveapplication.absentapprovedlist.dialogAndPopup.ItemOptionPopup
import com.cyretro.c.amis.screen.main.personal.timekeeping.leaveapplication.addeditabsent.absenttype.AbsentTypeFragment
import com.cyretro.c.amis.screen.main.personal.timekeeping.leaveapplication.addeditabsent.processapproval.ChooseProcessApprovalFragment
import com.cyretro.c.amis.screen.main.personal.timekeeping.leaveapplication.ofme.popups.OwnerLeaveApplicationOptionPopup
import java.util.Calendar

class AddEditAbsentFragment : BaseFragment<AddEditAbsentPresenter>(),
    IAddEditAbsentContract.IAddEditAttendanceView {

    var mAttendanceType: AttendanceType? = null

    lateinit var mLeaveApplicationEntity: LeaveApplicationEntity

    private var mProcess: ApplicationProcessApproval? = null

    var mAttendance: Attendance? = null

    var ofMe: Boolean? = false
    
    private fun onForwardClick(fragment: AddEditAbsentFragment, view: View) {
        // The step-aware forward dialog is used only outside isMisa and when the approval process
        // applies. Every other case takes the else branch.
        if (!MISACommon.isMisa() && mProcess?.isApply == true) {
            // A nextStep of -1 stops the forward. Only the notification dialog is shown, and the
            // screen stays open.
            if (mAttendance?.nextStep == -1) {
                val dialogInfo = ModernDialogInfo.newInstance(
                    getString(R.string.notification),
                    getString(R.string.process_changed)
                )
                dialogInfo.show(childFragmentManager)
                return
            }
            AttendanceForwardDialog(
                mLeaveApplicationEntity.employeeID,
                calculateNextStep(),
                arrayListOf(mLeaveApplicationEntity)
            ) {
                // The keyboard is hidden before the pop, so it does not stay open over the
                // previous screen.
                MISACommon.hideKeyBoard(requireContext())
                navigator.popFragment()
            }.show(mActivity.supportFragmentManager)
        } else {
            // No employee is passed here, and the step is the fixed -99 rather than
            // calculateNextStep().
            AttendanceForwardDialog(
                null,
                -99,
                arrayListOf(mLeaveApplicationEntity)
            ) {
                // Same close sequence as the step-aware branch: hide the keyboard, then pop.
                MISACommon.hideKeyBoard(requireContext())
                navigator.popFragment()
            }.show(mActivity.supportFragmentManager)
        }
    }
    
    private fun onOptionClick(fragment: AddEditAbsentFragment, view: View) {
        // ofMe is nullable. Only true selects ItemOptionPopup, while false or null selects the
        // owner popup.
        if (ofMe == true) {
            ItemOptionPopup(mActivity, ItemOptionPopupListener(this)).run {
                // Gives e.g. "Attendance/123". A null attendanceID formats as "Attendance/null".
                suffix = String.format(
                    "%s/%s",
                    "Attendance",
                    mAttendance?.attendanceID
                )
                // isProcess may arrive as an Int, a Double or a Boolean, so 1, 1.0 and true all
                // count as processed. Any other value, or a null attendance, gives false.
                isProcess =
                    mAttendance?.isProcess == 1 || mAttendance?.isProcess == 1.0 || mAttendance?.isProcess == true
                status = ELeaveApplicationStatus.enumOf(mAttendance?.status)
                showAsDropDown(requireView().findViewById<ImageView>(R.id.ivOption), 0, 0, Gravity.BOTTOM)
                MISACommon.dimBehind(this)
            }
        } else {
            OwnerLeaveApplicationOptionPopup(
                mActivity,
                OwnerOptionPopupListener(this)
            ).run {
                suffix = String.format(
                    "%s/%s",
                    "Attendance",
                    mAttendance?.attendanceID
                )
                // Same three-way check as the ItemOptionPopup branch: 1, 1.0 or true mean
                // processed.
                isProcess =
                    mAttendance?.isProcess == 1 || mAttendance?.isProcess == 1.0 || mAttendance?.isProcess == true
                status = ELeaveApplicationStatus.enumOf(mAttendance?.status)
                showAsDropDown(requireView().findViewById<ImageView>(R.id.ivOption), 0, 0, Gravity.BOTTOM)
                MISACommon.dimBehind(this)
            }
        }
    }
    
    /**
     * The list starts empty and is handed by reference to AbsentTypeFragment.
     */
    private val listAttendanceType: ArrayList<AttendanceType> = arrayListOf()

    private fun onAbsentTypeClick(fragment: AddEditAbsentFragment, view: View) {
        val isDetailCnB = activity is DetailCnBActivity
        // The callback stores the chosen type before anything else, because the row toggling and
        // the day-off calculation both read mAttendanceType. Under isMisa, a missing or
        // unparseable fromDate or toDate falls back to the current time. A missing cached user
        // sends employee ID 0.
        navigator.addFragment(
            R.id.flRoot,
            AbsentTypeFragment.newInstance(
                mAttendance?.attendanceTypeID,
                listAttendanceType,
                mCallback = {
                    mAttendanceType = it
                    if (MISACommon.isMisa()) {
                        // llOnLeave is shown only under isMisa for a system type whose
                        // dictionaryKey is 1. Every other combination shows llUnOnLeave instead.
                        when {
                            mAttendanceType?.isSystem == true -> {
                                if (mAttendanceType?.dictionaryKey == 1) {
                                    requireView().findViewById<LinearLayout>(R.id.llOnLeave).visibility = View.VISIBLE
                                    requireView().findViewById<LinearLayout>(R.id.llUnOnLeave).visibility = View.GONE
                                } else {
                                    requireView().findViewById<LinearLayout>(R.id.llOnLeave).visibility = View.GONE
                                    requireView().findViewById<LinearLayout>(R.id.llUnOnLeave).visibility = View.VISIBLE
                                }
                            }
                            else -> {
                                requireView().findViewById<LinearLayout>(R.id.llOnLeave).visibility = View.GONE
                                requireView().findViewById<LinearLayout>(R.id.llUnOnLeave).visibility = View.VISIBLE
                            }
                        }
                    } else {
                        requireView().findViewById<LinearLayout>(R.id.llOnLeave).visibility = View.GONE
                        requireView().findViewById<LinearLayout>(R.id.llUnOnLeave).visibility = View.VISIBLE
                    }
                    if (MISACommon.isMisa()) {
                        (mPresenter as AddEditAbsentPresenter).calculateDayOff(
                            mAttendanceType?.dictionaryKey,
                            mAttendanceType?.attendanceTypeID,
                            DateTimeUtil.convertStringToDate(
                                mAttendance?.fromDate ?: "",
                                format = "yyyy-MM-dd'T'HH:mm:ss.SSS"
                            ) ?: Calendar.getInstance().time,
                            DateTimeUtil.convertStringToDate(
                                mAttendance?.toDate ?: "",
                                format = "yyyy-MM-dd'T'HH:mm:ss.SSS"
                            ) ?: Calendar.getInstance().time,
                            AppPreferences.cacheUserCAndB?.userInfo?.employeeID
                                ?: 0,
                            mCallback = object : BaseAPICallback<Double?>() {
                                // The type fragment is popped only here, after the calculated
                                // value is written. A null result is displayed as the text "null".
                                override fun onSuccess(data: Double?) {
                                    requireView().findViewById<EditText>(R.id.etDayOff).setText(data.toString())
                                    setAttendanceTypeForBaseObjectAndDisplay()
                                    navigator.popFragment()
                                }

                                // This overload delegates, so both success forms update the screen
                                // the same way.
                                override fun onSuccess(msg: String, data: Double?) {
                                    onSuccess(data)
                                }

                                override fun onFailed(e: Throwable?, msg: String) {

                                }
                            })
                    } else {
                        // Unpaid leave shows numberOfHourLeave, and every other type shows
                        // leaveDay. A null attendance displays "null".
                        requireView().findViewById<EditText>(R.id.etDayOff).setText(
                            if (mAttendanceType?.dictionaryKey == EStatusAbsent.UnpaidLeave.code) mAttendance?.numberOfHourLeave.toString() else mAttendance?.leaveDay.toString()
                        )
                        setAttendanceTypeForBaseObjectAndDisplay()
                        navigator.popFragment()
                    }
                }
            )
        )
    }
    
    private fun onApproverClick(fragment: AddEditAbsentFragment, view: View) {
        if (!MISACommon.isMisa() && mProcess?.isApply == true) {
            // The callback writes the approver name and ID onto the attendance before
            // redisplaying. It then revalidates the send button, because the choice can change
            // whether sending is allowed.
            navigator.addFragment(
                R.id.frProcessApproval,
                ChooseProcessApprovalFragment.newInstance(mAttendance?.employeeID, "Attendance", getString(R.string.approver),
                    if (mAttendance?.approvalToID != null) AttendanceEmployee(
                        employeeID = mAttendance?.employeeID,
                        employeeName = mAttendance?.employeeName
                    ) else null, calculateNextStep(), mCallback = {
                        mAttendance?.approvalName = it.employeeName
                        mAttendance?.approvalToID = it.employeeID
                        displayApprover()
                        validateButtonSendNewAttendance()
                    })
            )
        } else {
            chooseEmployee(getString(R.string.approver), true, EChooseEmployee.APPROVER)
        }
    }
    private fun onReplacerClick(fragment: AddEditAbsentFragment, view: View) {
        chooseEmployee(getString(R.string.replacer), true, EChooseEmployee.REPLACER, true)
    }
    private fun onRelaterClick(fragment: AddEditAbsentFragment, view: View) {
        // Unlike the approver and replacer pickers, the relater picker passes false as the second
        // argument.
        chooseEmployee(getString(R.string.relater), false, EChooseEmployee.RELATER, true)
    }
}
