package com.cyretro.c.amis.screen.main.personal.timekeeping.registerovertime.addedit

import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import androidx.core.widget.NestedScrollView
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.fragments.BaseFragment
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.file.FileModel
import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.Note
import com.cyretro.c.amis.data.entities.overtime.OverTime
import com.cyretro.c.amis.data.entities.timesheet.ApplicationProcessApproval
import com.cyretro.c.amis.data.enums.ELeaveApplicationStatus
import com.cyretro.c.amis.data.enums.EntityState
import com.cyretro.c.amis.screen.main.personal.timekeeping.leaveapplication.addeditabsent.ModernDialogInfo
import com.cyretro.c.amis.screen.main.personal.timekeeping.note.NoteInputImageAdapter
import com.cyretro.c.amis.screen.main.personal.timekeeping.registerovertime.dialog.ForwardDialog
import com.cyretro.c.amis.screen.main.personal.timekeeping.registerovertime.dialog.RejectDialog

class AddEditOvertime : BaseFragment<AddEditOvertimePresenter>(), IAddEditOvertime.IView {

    private var state: Int = 0
    private var mOverTime: OverTime? = null
    private var mProcess: ApplicationProcessApproval? = null
    private var noteImageInputAdapter: NoteInputImageAdapter? = null
    private var onClickChooseImageComment: Boolean = false
    private var listNoteImageInput: ArrayList<FileModel> = arrayListOf()
    private var editNote: Note? = null

    private fun onNoteFocusChanged(hasFocus: Boolean) {
        try {
            // Only react when neither the reason nor the break time field holds the focus
            if ((requireView().findViewById<EditText>(R.id.etReason) == null || requireView().findViewById<EditText>(R.id.etReason).isFocused) &&
                (requireView().findViewById<EditText>(R.id.etNumberOfBreakTimeSheet) == null || requireView().findViewById<EditText>(R.id.etNumberOfBreakTimeSheet).isFocused)
            ) return
            if (!hasFocus) {
                // Only ADD restores the bottom buttons; state 0 just swaps the note views back.
                when (state) {
                    EntityState.ADD -> {
                        requireView().findViewById<LinearLayout>(R.id.rlBottomButton).visibility = View.VISIBLE
                        requireView().findViewById<LinearLayout>(R.id.rlBottomAction).visibility = View.GONE
                        requireView().findViewById<LinearLayout>(R.id.lnNote).visibility = View.GONE
                        requireView().findViewById<LinearLayout>(R.id.lnFakeNote).visibility = View.VISIBLE
                    }
                    0 -> {
                        requireView().findViewById<LinearLayout>(R.id.lnFakeNote).visibility = View.VISIBLE
                        requireView().findViewById<LinearLayout>(R.id.lnNote).visibility = View.GONE
                    }
                }
                // A true flag means focus left because the image picker was opened, so the draft
                // text, edit target and images are kept for when it returns.
                if (!onClickChooseImageComment) {
                    requireView().findViewById<EditText>(R.id.etNote).setText("")
                    editNote = null
                    listNoteImageInput.clear()
                    noteImageInputAdapter?.notifyDataSetChanged()
                }
            } else {
                if ((requireView().findViewById<EditText>(R.id.etReason) != null && !requireView().findViewById<EditText>(R.id.etReason).isFocused) &&
                    (requireView().findViewById<EditText>(R.id.etNumberOfBreakTimeSheet) != null && !requireView().findViewById<EditText>(R.id.etNumberOfBreakTimeSheet).isFocused)
                ) {
                    // Deferred with post so the scroll runs after the next layout pass and reaches
                    // the real bottom before the note field takes focus.
                    requireView().findViewById<NestedScrollView>(R.id.nsv).post {
                        requireView().findViewById<NestedScrollView>(R.id.nsv).fullScroll(View.FOCUS_DOWN)
                        requireView().findViewById<EditText>(R.id.etNote).requestFocus()
                    }
                }
            }
        } catch (e: Exception) {
            // requireView throws once the view is gone; this and other failures are handed to the
            // handler.
            MISACommon.handleException(e)
        }
    }

    private fun onRejectClicked(v: View) {
        // Throws if mOverTime is null; the dialog always receives a single-item list.
        RejectDialog(arrayListOf(mOverTime!!)) {
            MISACommon.hideKeyBoard(requireContext())
            navigator.popFragment()
        }.show(mActivity.supportFragmentManager)
    }

    private fun onApproveClicked(v: View) {
        // The overdue check runs only when isMisa is false; otherwise approval goes straight
        // through.
        if (!MISACommon.isMisa()) {
            mPresenter.checkOverDue(mOverTime?.overTimeID.toString()) {
                // A null result shows an error toast; a non-null result that is neither all valid
                // nor all expired does nothing.
                if (it != null)
                    when {
                        it.isAllValid == true -> {
                            // A valid result can still be refused: a process application whose
                            // nextStep is -1 shows the process-changed notice instead of
                            // approving.
                            if (mOverTime?.isProcess == true && mOverTime?.nextStep == -1) {
                                ModernDialogInfo.newInstance(
                                    getString(R.string.notification),
                                    getString(R.string.process_changed)
                                )
                                    .show(childFragmentManager)
                            } else {
                                approveApplication()
                            }
                        }
                        it.isAllExpired == true -> {
                            ModernDialogInfo.newInstance(
                                getString(R.string.notification),
                                getString(R.string.application_approve_overdue)
                            ).show(childFragmentManager)
                        }
                    }
                else MISACommon.showToastError(requireContext(), getString(R.string.ApplicationError))
            }
        } else {
            approveApplication()
        }
    }

    private fun onForwardClicked(v: View) {
        if (!MISACommon.isMisa() && mProcess?.isApply == true) {
            // A nextStep of -1 blocks forwarding and shows the process-changed notice.
            if (mOverTime?.nextStep == -1) ModernDialogInfo.newInstance(
                getString(R.string.notification),
                getString(R.string.process_changed)
            ).show(childFragmentManager)
            else ForwardDialog(
                mOverTime?.employeeID,
                calculateNextStep(),
                arrayListOf(mOverTime!!)
            ) {
                MISACommon.hideKeyBoard(requireContext())
                navigator.popFragment()
            }
                .show(mActivity.supportFragmentManager)
        } else {
            // Without an applied process, or when isMisa is true, -99 is passed instead of a
            // computed next step.
            ForwardDialog(mOverTime?.employeeID, -99, arrayListOf(mOverTime!!)) {
                MISACommon.hideKeyBoard(requireContext())
                navigator.popFragment()
            }
                .show(mActivity.supportFragmentManager)
        }
    }

    private fun onNoteAddClicked(v: View) {
        // Opening the editor always starts a new note with no images.
        editNote = null
        listNoteImageInput.clear()
        requireView().findViewById<LinearLayout>(R.id.lnNote).visibility = View.VISIBLE
        requireView().findViewById<LinearLayout>(R.id.lnFakeNote).visibility = View.GONE
        MISACommon.showKeyboardWithEditText(requireView().findViewById<EditText>(R.id.etNote))
        if (state == EntityState.ADD)
            // In ADD the bottom buttons are hidden while the note is being written.
            requireView().findViewById<LinearLayout>(R.id.rlBottomButton).visibility = View.GONE
    }

    private fun onSendClicked(v: View) {
        if (canSendNewOverTime()) {
            // Status is reset before saving, whatever it held before.
            mOverTime?.status = ELeaveApplicationStatus.NOT_SEND.code

            // Both step and nextStep take the result of calculateNextStep only when an applied
            // process exists; otherwise isProcess is cleared.
            if (!MISACommon.isMisa() && mProcess?.isApply == true) {
                mOverTime?.isProcess = true
                mOverTime?.step = calculateNextStep()
                mOverTime?.nextStep = calculateNextStep()
            } else mOverTime?.isProcess = false
            // A null mOverTime is saved as a new empty OverTime.
            addEditOvertime(mOverTime ?: OverTime())
        }
    }
}
