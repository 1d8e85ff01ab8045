package com.cyretro.c.amis.screen.main.personal.timekeeping.registerovertime.addedit

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.fragments.BaseFragment
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.common.MISAConstant
import com.cyretro.c.amis.data.entities.file.FileModel
import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.Note
import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.WorkingShiftEntity
import com.cyretro.c.amis.data.entities.overtime.OverTime
import com.cyretro.c.amis.data.enums.ELeaveApplicationStatus
import com.cyretro.c.amis.data.enums.EntityState
import com.cyretro.c.amis.screen.main.personal.timekeeping.leaveapplication.EChooseEmployee
import com.cyretro.c.amis.screen.main.personal.timekeeping.leaveapplication.absentapprovedlist.ChooseEmployeeActivity
import com.cyretro.c.amis.screen.main.personal.timekeeping.note.NoteFragmentForAllApplication
import com.cyretro.c.amis.screen.main.personal.timekeeping.note.NoteInputImageAdapter

class AddEditOvertime : BaseFragment<AddEditOvertimePresenter>(), IAddEditOvertime.IView {

    /**
     * Request code for the employee chooser started in chooseOtEmployee.
     */
    private val requestCode = 0


    private var mOverTime: OverTime? = null

    private var state = EntityState.NONE

    private var listOvertimeWorkingShift = arrayListOf<WorkingShiftEntity>()

    private var noteImageInputAdapter: NoteInputImageAdapter? = null

    private var onClickChooseImageComment = false

    private var noteFragment: NoteFragmentForAllApplication? = null

    private var listNoteImageInput = arrayListOf<FileModel>()

    private var editNote : Note? = null

    /**
     * The popup maps positions 0 to 3 to before shift, after shift, in shift and day off, so this
     * list's order matters. Reading it before assignment throws
     * UninitializedPropertyAccessException.
     */
    lateinit var listOtInWorkingShift: ArrayList<OtInWorkingShiftObject>

    private fun chooseOtEmployee() {
        val intent = Intent(context, ChooseEmployeeActivity::class.java)
        intent.putExtra(
            MISAConstant.SCREEN_TITLE,
            getString(R.string.ot_employee)
        )
        // false allows several employees to be chosen.
        intent.putExtra(MISAConstant.SINGLE_CHOOSE_MODE, false)
        intent.putExtra("CHOOSE_EMPLOYEE_TYPE", EChooseEmployee.OT_EMPLOYEE)
        if (!mOverTime?.overTimeEmployees.isNullOrEmpty()) {
            // Employees in state 3 are left out of the preselection
            intent.putExtra(
                MISAConstant.LIST_SELECTED_EMPLOYEE,
                Gson().toJson(mOverTime?.overTimeEmployees?.filter { e -> e.state != 3 })
            )
        }
        startActivityForResult(intent, requestCode)
    }

    private fun chooseImageComment(view: View) {
        MISACommon.disableView(view)
        // Records that the picture picker was opened from the comment button.
        onClickChooseImageComment = true
        noteFragment?.selectPictureComment()
    }

    private fun checkInteriorTimeAndBreak(view: View) {
        MISACommon.disableView(view)
        checkExceptInteriorTime()
        setUpViewNumberOfBreakTimeSheet()
    }


    private fun showOtInWorkingShiftPopup(view: View) {
        // Outside ADD and EDIT, tapping does nothing.
        if (arrayListOf(EntityState.ADD, EntityState.EDIT).contains(state)) {
            val popupWindow = OvertimeInWorkingShiftPopupWindow(mActivity,
                listOtInWorkingShift,
                context?.getString(R.string.ot_in_working_shift)) {
                requireView().findViewById<TextView>(R.id.tvOtInWorkingShift).text =
                    listOtInWorkingShift.firstOrNull { it.isSelected == true }?.text
                // The previous shift choice no longer fits the new position, so its text is
                // cleared.
                requireView().findViewById<TextView>(R.id.tvWorkingShift).text = ""
                requireView().findViewById<RelativeLayout>(R.id.rlWorkingShift).setBackgroundColor(
                    if (listOtInWorkingShift.firstOrNull { it.isSelected == true }?.text
                        == getString(R.string.day_off)
                    )
                        ContextCompat.getColor(mActivity, R.color.background)
                    else ContextCompat.getColor(mActivity, R.color.white)
                )
                // first() throws NoSuchElementException when no option is selected, so the popup
                // must leave exactly one option selected before calling back.
                listOtInWorkingShift.first { it.isSelected == true }.let {
                    var shiftParam = ""
                    // The option's position sets the overtime code: position 0 gives 1, 1 gives 2,
                    // 2 gives 3, and any other position gives 4 (day off).
                    when (listOtInWorkingShift.indexOf(it)) {
                        0 -> {
                            mOverTime?.overTimeInWorkingShift = 1
                            mOverTime?.overTimeInWorkingShiftName = getString(R.string.before_shift)
                            shiftParam =
                                "W1siSXNPdmVyVGltZUZpcnN0U2hpZnQiLCI9Iix0cnVlXV0="
                        }
                        1 -> {
                            mOverTime?.overTimeInWorkingShift = 2
                            mOverTime?.overTimeInWorkingShiftName = getString(R.string.after_shift)
                            shiftParam =
                                "W1siSXNPdmVyVGltZUFmdGVyU2hpZnQiLCI9Iix0cnVlXV0="
                        }
                        2 -> {
                            mOverTime?.overTimeInWorkingShift = 3
                            mOverTime?.overTimeInWorkingShiftName = getString(R.string.in_shift)
                            shiftParam =
                                "W1siSXNPdmVyVGltZUJyZWFrU2hpZnQiLCI9Iix0cnVlXV0="
                        }
                        else -> {
                            // Day off has no working shift, so the shift ID and name are cleared.
                            mOverTime?.overTimeInWorkingShift = 4
                            mOverTime?.overTimeInWorkingShiftName = getString(R.string.day_off)
                            mOverTime?.workingShiftID = null
                            mOverTime?.workingShiftName = null
                        }
                    }
                    val workingShiftParam = shiftParam
                    // Only position 3 hides the shift row and skips the shift request; shiftParam
                    // is still empty there.
                    if (listOtInWorkingShift.indexOf(it) != 3) {
                        requireView().findViewById<RelativeLayout>(R.id.rlWorkingShift).visibility =
                            View.VISIBLE
                        // The shift list is reloaded with the filter for the chosen position, and
                        // the callback receives the result.
                        mPresenter.getOvertimeWorkingShift(
                            workingShiftParam,
                            UpdateWorkingShiftsCallback(this)
                        )
                    } else {
                        requireView().findViewById<RelativeLayout>(R.id.rlWorkingShift).visibility =
                            View.GONE
                    }
                }
            }
            popupWindow.width = ViewGroup.LayoutParams.MATCH_PARENT
            popupWindow.height = ViewGroup.LayoutParams.WRAP_CONTENT
            popupWindow.showAsDropDown(view)
            // Dimming is applied after the popup is shown.
            MISACommon.dimBehind(popupWindow)
        }
    }


    private fun showWorkingShiftPopup(view: View) {
        if (arrayListOf(EntityState.ADD, EntityState.EDIT).contains(state)) {
            // While no shifts are loaded, no popup opens.
            if (listOvertimeWorkingShift.isNotEmpty()) {
                val popupWindow = OvertimeWorkingShiftPopup(mActivity,
                    listOvertimeWorkingShift,
                    context?.getString(R.string.ot_working_shift)) {
                    val tvWorkingShift = requireView().findViewById<TextView>(R.id.tvWorkingShift)
                    listOvertimeWorkingShift.first { it.isSelected == true }.let {
                        tvWorkingShift.text = it.workingShiftName
                        // The ID and name come from the same selected shift. Validation runs again
                        // because the choice changes whether sending is allowed.
                        mOverTime?.workingShiftID =
                            listOvertimeWorkingShift.first { it.isSelected == true }.workingShiftID
                        mOverTime?.workingShiftName =
                            listOvertimeWorkingShift.first { it.isSelected == true }.workingShiftName
                        validateButtonSendNewOvertime()
                    }
                }
                popupWindow.width = ViewGroup.LayoutParams.MATCH_PARENT
                popupWindow.height = ViewGroup.LayoutParams.WRAP_CONTENT
                popupWindow.showAsDropDown(view)
                MISACommon.dimBehind(popupWindow)
            }
        }
    }

    private fun sendOvertimeDraftClick(view: View) {
        mOverTime?.status = ELeaveApplicationStatus.WAITING_APPROVE.code
        // Throws NullPointerException if mOverTime is null. Status is set to waiting-approve just
        // before the send.
        mPresenter.sendOvertimeDraft(mOverTime!!)
    }

    private fun sendNoteClick(view: View) {
        sendNote()
    }

    private fun resetNoteInput(view: View) {
        // With editNote null, the next send makes a new note instead of editing one.
        editNote = null
        listNoteImageInput.clear()
        requireView().findViewById<LinearLayout>(R.id.lnNote).visibility = View.VISIBLE
        requireView().findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rvImgNote).visibility = if (listNoteImageInput.isNotEmpty()) View.VISIBLE else View.GONE
        requireView().findViewById<LinearLayout>(R.id.lnFakeNote).visibility = View.GONE
        MISACommon.showKeyboardWithEditText(requireView().findViewById(R.id.etNote))
        requireView().findViewById<EditText>(R.id.etNote).requestFocus()
        // Bottom buttons are hidden while typing a note only in ADD state.
        if (state == EntityState.ADD) {
            requireView().findViewById<LinearLayout>(R.id.rlBottomButton).visibility = View.GONE
        }
    }

    private fun initRvNoteImage() {
        // Failures go to handleException instead of crashing; requireView throws
        // IllegalStateException when no view exists.
        try {
            noteImageInputAdapter = NoteInputImageAdapter(listNoteImageInput)

            requireView().findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rvImgNote).layoutManager =
                LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false)
            requireView().findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rvImgNote).adapter = noteImageInputAdapter
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun scrollToBottom() {
        requireView().findViewById<NestedScrollView>(R.id.nsv).fullScroll(View.FOCUS_DOWN)
    }
}
