package com.cyretro.c.amis.screen.main.personal.timekeeping.changeshift.addedit

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.google.gson.reflect.TypeToken
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.fragments.BaseFragment
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.common.MISAConstant
import com.cyretro.c.amis.data.entities.attendance.AttendanceEmployee
import com.cyretro.c.amis.data.entities.changeshift.ChangeShiftAppEmployeeModel
import com.cyretro.c.amis.data.entities.file.FileModel
import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.Note
import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.WorkingShiftEntity
import com.cyretro.c.amis.data.entities.shift.WorkingShift
import com.cyretro.c.amis.data.entities.timesheet.ApplicationProcessApproval
import com.cyretro.c.amis.data.enums.EntityState
import com.cyretro.c.amis.screen.main.personal.timekeeping.leaveapplication.addeditabsent.ModernDialogInfo
import com.cyretro.c.amis.screen.main.personal.timekeeping.note.NoteFragmentForAllApplication
import com.cyretro.c.amis.screen.main.personal.timekeeping.note.NoteInputImageAdapter

// Fragment for adding and editing change-shift requests.
// Handles the approver picked from the chooser, shows the invalid-approver dialog,
// and holds the state set by the companion factory methods.
class AddEditChangeShiftFragment : BaseFragment<AddEditChangeShiftPresenter>(), IAddEditChangeShiftView {
    override fun getLayoutId(): Int {
        return R.layout.fragment_add_edit_change_shift
    }
    companion object {
        fun newInstance(state: Int, changeShiftID: Int?, toMe: Boolean, refreshConsumer: (() -> Unit)?, deleteChangeShiftConsumer: ((Int) -> Unit)?): AddEditChangeShiftFragment {
            val args = Bundle()
            val fragment = AddEditChangeShiftFragment()
            fragment.arguments = args
            fragment.state = state
            fragment.id = changeShiftID
            fragment.toMe = toMe
            fragment.refreshConsumer = refreshConsumer
            fragment.deleteChangeShiftConsumer = deleteChangeShiftConsumer
            return fragment
        }

        fun newInstance(workingShift: WorkingShift, shiftPlanDay: String): AddEditChangeShiftFragment {
            val args = Bundle()
            val fragment = AddEditChangeShiftFragment()
            fragment.arguments = args
            fragment.mWorkingShift = workingShift
            fragment.mShiftPlanDay = shiftPlanDay
            // This overload always opens in ADD state for the current user, starting from a given
            // shift and plan day.
            fragment.state = EntityState.ADD
            fragment.toMe = true
            return fragment
        }

    }

    /**
     * Must be initialised before a picker result arrives, because onActivityResult writes to it
     * without a check and an uninitialised lateinit read throws.
     */
    lateinit var mChangeShiftAppEmployeeModel: ChangeShiftAppEmployeeModel
    var mWorkingShift: WorkingShift? = null

    var mShiftPlanDay = ""
    var listWorkingShiftByDate = arrayListOf<WorkingShiftEntity>()
    var listAllWorkingShift = arrayListOf<WorkingShiftEntity>()
    var refreshConsumer: (() -> Unit)? = null
    var deleteChangeShiftConsumer: ((Int) -> Unit)? = null
    var state = 1
    var id: Int? = null
    var toMe: Boolean = true
    var mProcess: ApplicationProcessApproval? = null
    var selectedSingeEmployee: ArrayList<AttendanceEmployee>? = arrayListOf()
    var editNote: Note? = null

    /**
     * Every read of this property builds a new presenter sharing this fragment's
     * compositeDisposable.
     */
    override val presenter: AddEditChangeShiftPresenter
        get() = AddEditChangeShiftPresenter(this, this.compositeDisposable)

    var listNoteImageInput = arrayListOf<FileModel>()
    var noteImageInputAdapter: NoteInputImageAdapter? = null
    var noteFragment: NoteFragmentForAllApplication? = null
    var onClickChooseImageComment: Boolean = false

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the approver picker's request code with RESULT_OK is handled; a cancelled pick
        // leaves the current approver unchanged.
        if (requestCode == 1234 && resultCode == Activity.RESULT_OK) {
            // A missing extra becomes an empty JSON string, which ends in the branch that clears
            // the approver.
            val json = data?.getStringExtra(MISAConstant.LIST_SELECTED_EMPLOYEE) ?: ""
            val token = object : TypeToken<ArrayList<AttendanceEmployee>>() {}.type
            val listSelectedEmployee = MISACommon.convertJsonToList<AttendanceEmployee>(json, token)
            if (listSelectedEmployee.isNullOrEmpty()) {
                // An empty or null selection clears both name and ID together, so the model never
                // keeps one without the other.
                mChangeShiftAppEmployeeModel.approvalName = ""
                mChangeShiftAppEmployeeModel.approvalToID = null
            } else {
                // Only the first selected employee is used, so a multi-selection still yields a
                // single approver.
                mChangeShiftAppEmployeeModel.approvalToID = listSelectedEmployee[0].employeeID
                mChangeShiftAppEmployeeModel.approvalName = listSelectedEmployee[0].employeeName
            }
            // Runs after the model is updated so the approver view and save button reflect the new
            // value.
            bindApprover()
            setBackGroundButtonSave()
        }
    }

    // Handling behavior displayed at the approver when it is an invalid user
    override fun onInvalidApproverRequest() {
        // Any exception from building or showing the dialog goes to MISACommon.handleException
        // instead of propagating.
        try {
            val modernDialog = ModernDialogInfo.newInstance(
                getString(R.string.notification),
                getString(R.string.invalid_approver_request)
            )
            modernDialog.show(childFragmentManager)
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }
}
