package com.cyretro.c.amis.screen.main.personal.timekeeping.leaveapplication.addeditabsent

import android.os.Bundle
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.fragments.BaseFragment
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.attendance.AttendanceEmployee
import com.cyretro.c.amis.data.entities.file.FileModel
import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.Attendance
import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.AttendanceInfo
import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.AttendanceType
import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.LeaveApplicationEntity
import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.Note
import com.cyretro.c.amis.data.entities.timesheet.ApplicationProcessApproval
import com.cyretro.c.amis.data.enums.EntityState
import com.cyretro.c.amis.screen.main.personal.timekeeping.note.NoteFragmentForAllApplication
import com.cyretro.c.amis.screen.main.personal.timekeeping.note.NoteInputImageAdapter
import io.reactivex.disposables.CompositeDisposable

class AddEditAbsentFragment :
    BaseFragment<AddEditAbsentPresenter>(),
    IAddEditAbsentContract.IAddEditAttendanceView {
    override val layoutId: Int
        get() = R.layout.fragment_add_edit_absent
    private var RemainLeaveDayToMonth = 0.0
    private var editNote: Note? = null
    var mAttendance: Attendance? = null
    private var mAttendanceInfo: AttendanceInfo? = null
    private var mAttendanceType: AttendanceType? = null
    /**
     * newInstance always assigns this, so it is set on every instance created through the factory.
     */
    lateinit var mLeaveApplicationEntity: LeaveApplicationEntity
    private var mProcess: ApplicationProcessApproval? = null
    private var noteFragment: NoteFragmentForAllApplication? = null
    private var noteImageInputAdapter: NoteInputImageAdapter? = null
    private var onClickChooseImageComment = false
    private var listNoteImageInput = arrayListOf<FileModel>()
    private var senderOverBalance: Double? = 0.0
    private var numLeaveCurrentYear: Double? = 0.0
    private var ofMe: Boolean? = false
    private var state = EntityState.ADD
    /**
     * Must be assigned before it is read. newInstance always sets it, but a fragment built without
     * newInstance leaves it unset.
     */
    private lateinit var addEditSuccessConsumer: () -> Unit
    override fun getPresenter(): AddEditAbsentPresenter {
        // Each call builds a new presenter with its own CompositeDisposable.
        return AddEditAbsentPresenter(this, CompositeDisposable())
    }

    override fun onInvalidApproverRequest() {
        try {
            val fragment =
                ModernDialogInfo.newInstance(
                    getString(R.string.notification),
                    getString(R.string.invalid_approver_request)
                )
            // The dialog goes through childFragmentManager, so it is tied to this fragment rather
            // than the host activity. Any failure while building or showing it goes to
            // handleException instead of propagating.
            fragment.show(childFragmentManager)
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    fun setAddEditSuccessConsumer(successAction: () -> Unit) {
        this.addEditSuccessConsumer = successAction
    }

    fun setEditNote(editNote: Note?) {
        this.editNote = editNote
    }

    /**
     * Stores the caller's list reference, so later changes the caller makes to that list are seen
     * here.
     */
    fun setListNoteImageInput(listNoteImageInput: ArrayList<FileModel>) {
        this.listNoteImageInput = listNoteImageInput
    }

    fun setMAttendanceInfo(mAttendanceInfo: AttendanceInfo?) {
        this.mAttendanceInfo = mAttendanceInfo
    }

    fun setMAttendanceType(mAttendanceType: AttendanceType?) {
        this.mAttendanceType = mAttendanceType
    }

    fun setMProcess(mProcess: ApplicationProcessApproval?) {
        this.mProcess = mProcess
    }

    fun setNoteFragment(noteFragment: NoteFragmentForAllApplication?) {
        this.noteFragment = noteFragment
    }

    fun setNoteImageInputAdapter(noteImageInputAdapter: NoteInputImageAdapter?) {
        this.noteImageInputAdapter = noteImageInputAdapter
    }

    fun setNumLeaveCurrentYear(numLeaveCurrentYear: Double?) {
        this.numLeaveCurrentYear = numLeaveCurrentYear
    }

    fun setOnClickChooseImageComment(onClickChooseImageComment: Boolean) {
        this.onClickChooseImageComment = onClickChooseImageComment
    }

    fun setRemainLeaveDayToMonth(remainLeaveDayToMonth: Double) {
        this.RemainLeaveDayToMonth = remainLeaveDayToMonth
    }

    fun setSenderOverBalance(senderOverBalance: Double?) {
        this.senderOverBalance = senderOverBalance
    }

    /**
     * A null payload shows no dialog. Only a Double is read as the limit and it is truncated, so
     * 2.9 shows 2. Any other payload type shows 0.
     */
    override fun onLimitSend(additionalData: Any?) {
        if (additionalData != null) {
            try {
                var limit = 0
                if (additionalData is Double) {
                    limit = additionalData.toInt()
                }
                val fragment =
                    ModernDialogInfo.newInstance(
                        getString(R.string.notification),
                        String.format(
                            getString(R.string.limit_send_absent),
                            limit
                        )
                    )
                fragment.show(childFragmentManager)
            } catch (ex: Exception) {
                MISACommon.handleException(ex)
            }
        }
    }


    override fun onNotExistApprovalName(message: String) {
        try {
            val fragment =
                ModernDialogInfo.newInstance(
                    getString(R.string.notification),
                    message
                )
            fragment.show(childFragmentManager)
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    override fun onOverSubmitTimeRequest(additionalData: Int?) {
        try {
            MISACommon.showToastError(
                mActivity,
                String.format(
                    getString(R.string.addition_info_attendance),
                    additionalData
                )
            )
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    override fun outOfAttendanceLeaveDay(message: String?) {
        try {
            val fragment =
                ModernDialogInfo.newInstance(
                    getString(R.string.notification),
                    message ?: getString(R.string.outOfAttendanceLeaveDay)
                )
            fragment.show(childFragmentManager)
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    private var selectedSingeEmployee: ArrayList<AttendanceEmployee>? = null
    fun setSelectedSingeEmployee(selectedSingeEmployee: ArrayList<AttendanceEmployee>?) {
        this.selectedSingeEmployee = selectedSingeEmployee
    }

    override fun warningDuplicateAttendance(message: String?) {
        try {
            val fragment =
                ModernDialogInfo.newInstance(
                    getString(R.string.notification),
                    message ?: getString(R.string.warning_duplicate_attendance)
                )
            fragment.show(childFragmentManager)
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    companion object {
        fun newInstance(
            ofMe: Boolean? = false,
            state: Int,
            leaveApplicationEntity: LeaveApplicationEntity,
            consumer: () -> Unit
        ): AddEditAbsentFragment {
            val args = Bundle()
            val fragment = AddEditAbsentFragment()
            // The values below are written straight to fields, and the arguments Bundle stays
            // empty.
            fragment.setAddEditSuccessConsumer(consumer)
            fragment.state = state
            // Copies the entity's attendance reference at creation time. Reassigning the entity's
            // attendance afterwards does not update mAttendance.
            fragment.mAttendance = leaveApplicationEntity.attendance
            fragment.mLeaveApplicationEntity = leaveApplicationEntity
            fragment.ofMe = ofMe
            fragment.arguments = args
            return fragment
        }
    }
}
