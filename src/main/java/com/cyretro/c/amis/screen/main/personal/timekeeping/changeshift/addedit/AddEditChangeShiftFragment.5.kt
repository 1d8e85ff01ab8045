package com.cyretro.c.amis.screen.main.personal.timekeeping.changeshift.addedit

import android.content.Intent
import android.view.View
import com.google.gson.Gson
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.fragments.BaseFragment
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.common.MISAConstant
import com.cyretro.c.amis.data.entities.attendance.AttendanceEmployee
import com.cyretro.c.amis.data.entities.timesheet.ApplicationProcessApproval
import com.cyretro.c.amis.data.enums.EntityState
import com.cyretro.c.amis.data.enums.listtimekeeping.EnumTimeKeepingType
import com.cyretro.c.amis.screen.DetailCnBActivity
import com.cyretro.c.amis.screen.main.personal.timekeeping.changeshift.changeemployee.ChooseChangeEmployeeFragment
import com.cyretro.c.amis.screen.main.personal.timekeeping.changeshift.chooseemployee.ChooseEmployeeActivity
import com.cyretro.c.amis.screen.main.personal.timekeeping.changeshift.dialog.ApproveDialog
import com.cyretro.c.amis.screen.main.personal.timekeeping.changeshift.dialog.ForwardDialog
import com.cyretro.c.amis.screen.main.personal.timekeeping.changeshift.dialog.RejectDialog
import com.cyretro.c.amis.screen.main.personal.timekeeping.leaveapplication.EChooseEmployee
import com.cyretro.c.amis.screen.main.personal.timekeeping.leaveapplication.addeditabsent.ModernDialogInfo
import com.cyretro.c.amis.screen.main.personal.timekeeping.leaveapplication.addeditabsent.processapproval.ChooseProcessApprovalFragment

// This file shows part of the fragment class: the click handlers that open the
// reject, approve, forward and employee/approver choosers and save the change shift.
// Members used here and declared elsewhere in the class:
//   private fun addLocalCacheCnBUserOption(mChangeShiftAppEmployeeModel: ChangeShiftAppEmployeeModel)
//   private fun bindApprover()
//   private fun bindEmployeeNameChange()
//   private fun calculateNextStep(): Int
//   fun getData()
//   private fun isDuplicateShift(): Boolean
//   private fun setBackGroundButtonSave()
//   private fun showDuplicateShiftDialog()
//   private fun validateButtonSaveOrDraft(): Boolean
//   val mChangeShiftAppEmployeeModel: ChangeShiftAppEmployeeModel
//   companion object
class AddEditChangeShiftFragment : BaseFragment<AddEditChangeShiftPresenter>(), IAddEditChangeShiftView {

    var refreshConsumer: (() -> Unit)? = null
    private var mProcess: ApplicationProcessApproval? = null
    private var state = 1
    private var selectedSingeEmployee: ArrayList<AttendanceEmployee>? = ArrayList()

    private fun onRejectClick(v: View) {
        MISACommon.disableView(v)
        val dialog = RejectDialog(arrayListOf(mChangeShiftAppEmployeeModel)) {
            getData()
        }
        dialog.show(mActivity.supportFragmentManager)
    }

    private fun onApproveClick(v: View) {
        MISACommon.disableView(v)
        if (!MISACommon.isMisa()) {
            // The overdue check only runs outside isMisa(). A null response shows an error toast.
            // A response where neither isAllValid nor isAllExpired is true shows nothing.
            mPresenter.checkOverDue(mChangeShiftAppEmployeeModel.changeShiftID.toString()) { overdueResponse ->
                overdueResponse?.run {
                    if (isAllValid == true) {
                        // A processed application whose nextStep is -1 gets the process-changed
                        // notice instead of the approve dialog.
                        if (mChangeShiftAppEmployeeModel.isProcess == true && mChangeShiftAppEmployeeModel.nextStep == -1) {
                            val dialogInfo = ModernDialogInfo.newInstance(
                                getString(R.string.notification),
                                getString(R.string.process_changed)
                            )
                            dialogInfo.show(childFragmentManager)
                            return@checkOverDue
                        }
                        val dialog = ApproveDialog(arrayListOf(mChangeShiftAppEmployeeModel)) {
                            getData()
                        }
                        dialog.show(mActivity.supportFragmentManager)
                    } else if (isAllExpired == true) {
                        val dialogInfo = ModernDialogInfo.newInstance(
                            getString(R.string.notification),
                            getString(R.string.application_approve_overdue)
                        )
                        dialogInfo.show(childFragmentManager)
                    }
                } ?: MISACommon.showToastError(requireContext(), getString(R.string.ApplicationError))

            }
        } else {
            val dialog = ApproveDialog(arrayListOf(mChangeShiftAppEmployeeModel)) {
                getData()
            }
            dialog.show(mActivity.supportFragmentManager)
        }

    }

    private fun onForwardClick(v: View) {
        MISACommon.disableView(v)
        if (!MISACommon.isMisa()) {
            if (mProcess?.isApply == true) {
                // This is the same nextStep == -1 guard as in approve, but here it is keyed on
                // mProcess rather than the model's isProcess flag.
                if (mChangeShiftAppEmployeeModel.nextStep == -1) {
                    val dialog = ModernDialogInfo.newInstance(
                        getString(R.string.notification),
                        getString(R.string.process_changed)
                    )
                    dialog.show(childFragmentManager)
                    return
                }
                val dialog =
                    ForwardDialog(
                        mChangeShiftAppEmployeeModel.employeeID,
                        calculateNextStep(),
                        arrayListOf(
                            mChangeShiftAppEmployeeModel
                        )
                    ) {
                        // Forwarding closes this screen and asks the caller to refresh. Reject and
                        // approve stay here and reload through getData().
                        navigator.popFragment()
                        refreshConsumer?.invoke()
                    }
                dialog.show(mActivity.supportFragmentManager)
                return
            }
        }
        // Reached when isMisa() is true or no approval process applies. No employee ID is passed,
        // and -99 is passed instead of calculateNextStep(). On success the screen closes and the
        // caller refreshes, as in the process branch.
        val dialog = ForwardDialog(null, -99, arrayListOf(mChangeShiftAppEmployeeModel)) {
            navigator.popFragment()
            refreshConsumer?.invoke()
        }
        dialog.show(mActivity.supportFragmentManager)
    }

    private fun onSaveClick(v: View) {
        MISACommon.disableView(v)
        MISACommon.hideSoftKeyboard(mActivity)
        if (validateButtonSaveOrDraft()) {
            if (isDuplicateShift()) {
                showDuplicateShiftDialog()
                return
            }
            // A null status is saved as 0.
            mPresenter.saveChangeShift(mChangeShiftAppEmployeeModel.status ?: 0, mChangeShiftAppEmployeeModel) {
                refreshConsumer?.invoke()
                navigator.popFragment()
            }
        }
    }

    private fun onSaveProcessClick(v: View) {
        if (validateButtonSaveOrDraft()) {
            if (isDuplicateShift()) {
                showDuplicateShiftDialog()
                return
            }
            if (!MISACommon.isMisa()) {
                if (mProcess?.isApply == true) {
                    // Before saving with status 4, a process submission starts at step 1 and
                    // stores the computed next step. Non-process saves only clear isProcess and
                    // leave step and nextStep as they were.
                    mChangeShiftAppEmployeeModel.isProcess = true
                    mChangeShiftAppEmployeeModel.step = 1
                    mChangeShiftAppEmployeeModel.nextStep = calculateNextStep()
                } else {
                    mChangeShiftAppEmployeeModel.isProcess = false
                }
            } else {
                mChangeShiftAppEmployeeModel.isProcess = false
            }

            mPresenter.saveChangeShift(4, mChangeShiftAppEmployeeModel) {
                refreshConsumer?.invoke()
                navigator.popFragment()
            }
        }
    }

    private fun onSaveDraftClick(v: View) {
        MISACommon.hideSoftKeyboard(mActivity)
        if (validateButtonSaveOrDraft()) {
            if (isDuplicateShift()) {
                showDuplicateShiftDialog()
                return
            }
            // A draft is also written to the user option and the local cache before it is saved
            // with status 1.
            mPresenter.saveToUserOption(mChangeShiftAppEmployeeModel)
            addLocalCacheCnBUserOption(mChangeShiftAppEmployeeModel)
            mPresenter.saveChangeShift(1, mChangeShiftAppEmployeeModel) {
                refreshConsumer?.invoke()
                navigator.popFragment()
            }
        }
    }

    private fun onChooseEmployeeClick(v: View) {
        MISACommon.disableView(v)
        if (state == EntityState.VIEW || state == EntityState.VIEW_AND_DO_NOTHING) return
        // The replacement-employee chooser only opens once a target shift is set. A null shift ID
        // counts as 0 and blocks it.
        if ((mChangeShiftAppEmployeeModel.workingShiftIDTo ?: 0) > 0) {
            navigator.addFragment(
                R.id.flRoot,
                ChooseChangeEmployeeFragment.newInstance(
                    mChangeShiftAppEmployeeModel.workingDate ?: "",
                    mChangeShiftAppEmployeeModel.workingShiftIDTo ?: 0,
                    getString(R.string.change_with)
                ) {
                    // Only the first chosen employee is used, so the callback expects a non-empty
                    // list.
                    mChangeShiftAppEmployeeModel.employeeIDChange = it[0].employeeID
                    mChangeShiftAppEmployeeModel.employeeNameChange = it[0].employeeName
                    bindEmployeeNameChange()
                })
            // This runs as soon as the chooser is added, not when an employee is picked.
            setBackGroundButtonSave()
        }
    }

    private fun onChooseApproverClick(v: View) {
        // In view states this returns before disableView, unlike onChooseEmployeeClick, which
        // disables the view first.
        if (state == EntityState.VIEW || state == EntityState.VIEW_AND_DO_NOTHING) return
        MISACommon.disableView(v)
        if (!MISACommon.isMisa() && mProcess?.isApply == true) {
            // The process chooser gets the employee, the change-shift subsystem code and the
            // computed next step. The current approver is passed only when approvalToID is set.
            val isShowProcess = activity is DetailCnBActivity
            navigator.addFragment(
                R.id.flRoot,
                ChooseProcessApprovalFragment.newInstance(mChangeShiftAppEmployeeModel.employeeID,
                    EnumTimeKeepingType.CHANGE_SHIFT.subSystemCode,
                    getString(R.string.approver),
                    approverTest = if(mChangeShiftAppEmployeeModel.approvalToID != null) AttendanceEmployee(mChangeShiftAppEmployeeModel.employeeID, employeeName = mChangeShiftAppEmployeeModel.employeeName) else null,
                    nextStep = calculateNextStep()) { approver ->
                    mChangeShiftAppEmployeeModel.approvalToID = approver.employeeID
                    mChangeShiftAppEmployeeModel.approvalName = approver.employeeName
                    bindApprover()
                    setBackGroundButtonSave()
                })
        } else {
            // The shared list is rebuilt from the current approver each time, so the chooser opens
            // with at most that one employee preselected.
            selectedSingeEmployee?.clear()
            mChangeShiftAppEmployeeModel.run {
                if (approvalToID != null) {
                    // This local shadows the field, so the add below needs the qualified
                    // reference.
                    val selectedSingeEmployee = AttendanceEmployee()
                    selectedSingeEmployee.employeeID = approvalToID
                    selectedSingeEmployee.employeeName = approvalName
                    selectedSingeEmployee.isSelected = true
                    this@AddEditChangeShiftFragment.selectedSingeEmployee?.add(selectedSingeEmployee)
                }
            }


            val mIntent = Intent(mActivity, ChooseEmployeeActivity::class.java)
            mIntent.putExtra(MISAConstant.SCREEN_TITLE, getString(R.string.approver))
            mIntent.putExtra(MISAConstant.SINGLE_CHOOSE_MODE, true)
            mIntent.putExtra(
                MISAConstant.LIST_SELECTED_EMPLOYEE,
                if (selectedSingeEmployee.isNullOrEmpty()) "" else Gson().toJson(selectedSingeEmployee)
            )
            mIntent.putExtra("CHOOSE_EMPLOYEE_TYPE", EChooseEmployee.APPROVER)
            // The result comes back tagged with request code 1234.
            startActivityForResult(mIntent, 1234)
        }

    }
}
