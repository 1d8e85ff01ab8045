package com.cyretro.c.amis.screen.main.personal.timekeeping.leaveapplication.addeditabsent

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import androidx.core.content.ContextCompat
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.fragments.BaseFragment
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.customview.TextViewWithTitle
import com.cyretro.c.amis.data.entities.file.FileModel
import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.Attendance
import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.LeaveApplicationEntity
import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.Note
import com.cyretro.c.amis.data.enums.EntityState
import com.cyretro.c.amis.keyboard.KeyboardVisibilityEvent
import com.cyretro.c.amis.keyboard.KeyboardVisibilityEventListener
import com.cyretro.c.amis.screen.main.personal.timekeeping.leaveapplication.absentapprovedlist.dialogAndPopup.ApproveDialogV2
import com.cyretro.c.amis.screen.main.personal.timekeeping.leaveapplication.absentapprovedlist.dialogAndPopup.RejectDialog
import com.cyretro.c.amis.screen.main.personal.timekeeping.note.NoteFragmentForAllApplication
import com.cyretro.c.amis.screen.main.personal.timekeeping.note.NoteInputImageAdapter
import java.util.Date
import kotlinx.android.synthetic.main.fragment_add_edit_absent.*

class AddEditAbsentFragment : BaseFragment<AddEditAbsentPresenter>(), 
IAddEditAbsentContract.IAddEditAttendanceView {

    // Most edit and send handlers dereference this with !!, so it must be set before any of them
    // can be clicked.
    private var mAttendance: Attendance? = null
    private var editNote: Note? = null
    private var noteFragment: NoteFragmentForAllApplication? = null
    private var state = EntityState.ADD
    // Must be initialised before the reject, approve, transfer or comment handlers run.
    lateinit var mLeaveApplicationEntity: LeaveApplicationEntity
    private var listNoteImageInput = arrayListOf<FileModel>()
    private var noteImageInputAdapter: NoteInputImageAdapter? = null
    // Set only by the image button. While true, keyboard-close handling keeps the note draft.
    private var onClickChooseImageComment = false

    private fun initListener() {
        try {
            imgChooseImg.setOnClickListener {
                MISACommon.disableView(it)
                // The flag is set before the picker opens. Hiding the keyboard for the picker then
                // does not wipe the pending comment.
                onClickChooseImageComment = true
                noteFragment?.selectPictureComment()
            }
            icSendNote.setOnClickListener {
                sendNote()
            }
            tvNote.setOnClickListener {
                lnNote.visibility = View.VISIBLE
                // The image strip appears only when images are already pending.
                rvImgNote.visibility = if (listNoteImageInput.size > 0) View.VISIBLE else View.GONE
                lnFakeNote.visibility = View.GONE
                MISACommon.showKeyboardWithEditText(etNote)
                etNote.requestFocus()

                // In ADD the bottom buttons are hidden while a note is being typed. The
                // keyboard-close handler shows them again.
                if (state == EntityState.ADD) {
                    rlBottomButton.visibility = View.GONE
                }
            }

            KeyboardVisibilityEvent.setEventListener(mActivity, KeyboardVisibilityEventListener { isOpen ->
                try {
                    // The keyboard listener is registered on the activity and can fire when this
                    // fragment's view is gone. Synthetic lookups then return null, so the whole
                    // body is skipped.
                    if (etReason != null) {
                        // Keyboard changes are ignored while etReason or etDayOff has focus.
                        // Otherwise typing in those fields would open or close the note panel.
                        if (!etReason.isFocused && !etDayOff.isFocused) {
                            if (!isOpen) {
                                //Đóng bàn phím
                                //Nếu đang ở màn add -> show tool bar
                                if (state == EntityState.ADD) {
                                    rlBottomButton.visibility = View.VISIBLE
                                    rlBottomAction.visibility = View.GONE
                                }
    
                                // While the image picker flag is set, closing the keyboard keeps
                                // the typed note and the picked images. Otherwise both are
                                // discarded together with the note being edited.
                                if (!onClickChooseImageComment) {
                                    //Xoá editext nhập comment
                                    etNote.setText("")
                                    editNote = null
    
                                    listNoteImageInput.clear()
                                    noteImageInputAdapter?.notifyDataSetChanged()
                                }
    
                                lnNote.visibility = View.GONE
                                rvImgNote.visibility = View.GONE
                                lnFakeNote.visibility = View.VISIBLE
                            } else {
                                // The scroll is posted so that it runs after layout has changed
                                // for the open keyboard.
                                nsv.post {
                                    nsv.fullScroll(View.FOCUS_DOWN)
                                    etNote.requestFocus()
                                }
                                //Mở bàn phím -> ẩn thanh nút nếu ở màn add
                                if (state == EntityState.ADD) {
                                    rlBottomButton.visibility = View.GONE
                                }
                            }
                        }
                    }
                } catch (e: Exception) {
                    MISACommon.handleException(e)
                }
            })
            lnReject.setOnClickListener {
                // The dialogs take a list, so the single application is wrapped in one.
                val list = arrayListOf<LeaveApplicationEntity>(mLeaveApplicationEntity)
                val rejectDialog = RejectDialog(dataDialog = list) {
                    MISACommon.hideKeyBoard(requireContext())
                    navigator.popFragment()
                }
                rejectDialog.show(mActivity.supportFragmentManager)
            }

            lnApprove.setOnClickListener {
            if (!MISACommon.isMisa()) {
                // Outside MISA, an application already in process with nextStep -1 shows a
                // "process changed" notice, and approval stops here.
                if (mAttendance?.isProcess == true && mAttendance?.nextStep == -1) {
                    ModernDialogInfo.newInstance(
                            getString(R.string.notification),
                            getString(R.string.process_changed)
                    ).show(childFragmentManager)
                    return@setOnClickListener
                }
            }

                if (MISACommon.isMisa()) {
                    val list = arrayListOf<LeaveApplicationEntity>(mLeaveApplicationEntity)
                    val dialog = ApproveDialogV2(dataDialog = list,
                            onDismiss = {
                    MISACommon.hideKeyBoard(requireContext())
                    navigator.popFragment()
                },
                            onDuplicateWarning = {
                    MISACommon.hideKeyBoard(requireContext())

                    ModernDialogInfo.newInstance(
                            getString(R.string.notification),
                            String.format(getString(R.string.error_warning_duplicate), mLeaveApplicationEntity.fullName)
                    ).show(childFragmentManager)
                })
                    dialog.setShowWarningRcv(false)
                    dialog.show(mActivity.supportFragmentManager)
                } else {
                    // Approval goes ahead only when the server reports every item valid. An
                    // all-expired result shows the overdue notice, any other result shows nothing,
                    // and a null response shows an error toast.
                    mPresenter.checkOverDue(mLeaveApplicationEntity.attendance?.attendanceID.toString()) { response ->
                        if (response != null) {
                            if (response.isAllValid == true) {
                                val list = arrayListOf<LeaveApplicationEntity>(mLeaveApplicationEntity)
                                val dialog = ApproveDialogV2(dataDialog = list,
                                        onDismiss = {
                        MISACommon.hideKeyBoard(requireContext())
                        navigator.popFragment()
                    },
                                        onDuplicateWarning = {
                        MISACommon.hideKeyBoard(requireContext())

                        ModernDialogInfo.newInstance(
                                getString(R.string.notification),
                                String.format(getString(R.string.error_warning_duplicate), mLeaveApplicationEntity.fullName)
                        ).show(childFragmentManager)
                    })
                                dialog.setShowWarningRcv(false)
                                dialog.show(mActivity.supportFragmentManager)
                            } else if (response.isAllExpired == true) {
                                ModernDialogInfo.newInstance(
                                        getString(R.string.notification),
                                        getString(R.string.application_approve_overdue)
                                ).show(childFragmentManager)
                            }
                        } else {
                            MISACommon.showToastError(requireContext(), getString(R.string.ApplicationError))
                        }
                    }
                }
            }

            lnTransfer.setOnClickListener {
                val instance = TransferApplicationDialog.newInstance(mLeaveApplicationEntity.attendance?.attendanceID.toString())
                        .setOnTransferAttendanceListener(object : TransferApplicationDialog.ITransferAttendanceListener {
                        override fun onSuccess() {
                            MISACommon.hideKeyBoard(requireContext())
                            navigator.popFragment()
                }

                        override fun onFailed() {
                            val messageError = "onFailed TransferApplicationDialog"
                            logError(messageError, null)
                        }
                    })
                instance.show(mActivity.supportFragmentManager)
            }

            ivOption.setOnClickListener {
                // The popup receives a new entity that carries only mAttendance, not
                // mLeaveApplicationEntity.
                PopupOptionAttendance.newInstance(
                    LeaveApplicationEntity(attendance = mAttendance),
                    PopupOptionAttendance.KEY_DETAIL_APPLICATION,
                    object : PopupOptionAttendance.AttendanceActionListener {
                        override fun onDeleteSuccess() {
                            MISACommon.hideKeyBoard(requireContext())
                            navigator.popFragment()
                        }

                        override fun onApproveSuccess() {
                            MISACommon.hideKeyBoard(requireContext())
                            navigator.popFragment()
                        }

                        override fun onRejectSuccess() {
                            MISACommon.hideKeyBoard(requireContext())
                            navigator.popFragment()
                        }

                    }).setKeyMenuSwipe(PopupOptionAttendance.KEY_DETAIL_APPLICATION)
                    .show(
                        mActivity.supportFragmentManager,
                        PopupOptionAttendance.TAG
                    )
            }
            // Editing listeners are attached only in ADD and EDIT. In other states the fields are
            // made read-only below.
            if (state == EntityState.EDIT || state == EntityState.ADD) {

                tvAbsentType.setOnClickListener {
                    val dialog =
                        PopupChooseAbsentType(requireContext(), object : PopupChooseAbsentType.IItemAbsentTypeListener {
                            override fun onItemClick(absentType: AbsentType) {
                                // Related persons are reloaded only when the type actually
                                // changes. The subtitle is refreshed either way.
                                if (mAttendance!!.attendanceTypeID != absentType.keyID) {
                                    mAttendance!!.attendanceTypeName = absentType.name
                                    mAttendance!!.attendanceTypeID = absentType.keyID
                                    loadRelatedPersons()
                                }
                                requireView().findViewById<TextViewWithTitle>(R.id.tvAbsentType).setSubTitle(absentType.name)
                            }
                        })
                    dialog.show(requireView().findViewById<TextViewWithTitle>(R.id.tvAbsentType), mAttendance?.attendanceTypeID ?: -1)
                }
                tvApprover.setOnClickListener {
                    listApprover?.let {
                        navigator.openListRelatedPersonFragment(
                            listApprover,
                            object : IEmployeeSelectListener<RelatedPerson> {
                                override fun onListEmployeeSelect(listEmployee: ArrayList<RelatedPerson>) {
                                    listApprover = listEmployee
                                    // Only the first selected person becomes the approver, so the
                                    // returned list must not be empty.
                                    requireView().findViewById<TextViewWithTitle>(R.id.tvApprover).setSubTitle(listApprover!![0].fullName.toString())
                                    mAttendance!!.approvalStaffID = listApprover!![0].approvalStaffID
                                    mAttendance!!.approvalStaffPositionID = listApprover!![0].positionID
                                    mAttendance!!.approvalStaffDepartmentID = listApprover!![0].departmentID
                                }
                            })
                    }
                }
                tvReplacer.setOnClickListener {
                    listReplacer?.let {
                        navigator.openListRelatedPersonFragment(
                            listReplacer,
                            object : IEmployeeSelectListener<RelatedPerson> {
                                override fun onListEmployeeSelect(listEmployee: ArrayList<RelatedPerson>) {
                                    listReplacer = listEmployee

                                    // Names are joined with ';' and the trailing separator is
                                    // dropped, so ["A", "B"] gives "A;B". An empty selection gives
                                    // "", which goes to checkNullOrEmpty.
                                    val tvName = StringBuilder().apply {
                                        listReplacer!!.forEach {
                                            append(it.fullName)
                                            append(";")
                                        }

                                        if (isNotEmpty()) {
                                            deleteCharAt(length - 1)
                                        }
                                    }.toString()
                                    requireView().findViewById<TextViewWithTitle>(R.id.tvReplacer).setSubTitle(checkNullOrEmpty(tvName))
                                }
                            },
                            EntityState.ADD
                        )
                    }
                }

                tvRelater.setOnClickListener {
                    listRelater?.let {
                        navigator.openListRelatedPersonFragment(
                            listRelater,
                            object : IEmployeeSelectListener<RelatedPerson> {
                                override fun onListEmployeeSelect(listEmployee: ArrayList<RelatedPerson>) {
                                    listRelater = listEmployee

                                    val tvName = StringBuilder().apply {
                                        listRelater!!.forEach {
                                            append(it.fullName)
                                            append(";")
                                        }

                                        if (isNotEmpty()) {
                                            deleteCharAt(length - 1)
                                        }
                                    }.toString()
                                    requireView().findViewById<TextViewWithTitle>(R.id.tvRelater).setSubTitle(checkNullOrEmpty(tvName))
                                }
                            },
                            EntityState.ADD
                        )
                    }
                }

                tvTime.setOnClickListener {
                    // tvTime works as a toggle. With no range set it opens the picker, and with
                    // any range set it clears both dates.
                    if (mAttendance?.fromDate == null && mAttendance?.toDate == null) {
                        val dialog = ChooseDateDialog().setListener(object : IDatePickerListener {
                            override fun onDatePicker(fromDate: Date, toDate: Date) {
                                mAttendance?.fromDate = fromDate
                                mAttendance?.toDate = toDate

                                val sFromDate = MISACommon.formatDate(
                                    mAttendance?.fromDate,
                                    "dd/MM/yyyy"
                                )
                                val sToDate = MISACommon.formatDate(
                                    mAttendance?.toDate,
                                    "dd/MM/yyyy"
                                )
                                var sString = "$sFromDate - $sToDate"

                                val days = mPresenter.countDays(
                                    fromDate,
                                    toDate,
                                    mDataResourceManager.displaySchedule?.holidaySchedule
                                )
                                // A single-day range shows only the start date with no dot
                                // padding. Longer ranges add one dot per digit of days, for
                                // example two dots for 12.
                                if (fromDate.equals(toDate)) {
                                    etDayOff.run {
                                        setText("$days")
                                        setSelection(length())
                                    }

                                    sString = sFromDate
                                } else {
                                    until(days.toString().length) {
                                        sString += "."
                                    }
                                    etDayOff.run {
                                        setText("$days")
                                        setSelection(length())
                                    }
                                }
                                etDayOff.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)

                                requireView().findViewById<TextViewWithTitle>(R.id.tvTime).run {
                                    setSubTitle(sString)
                                    setIconVisible(false)
                                    setIconNavigateVisible(false)
                                }

                                validateButtonSendNewAttendance()
                            }
                        })
                        dialog.show(requireView().findViewById<TextViewWithTitle>(R.id.tvTime))
                    } else {
                        mAttendance?.fromDate = null
                        mAttendance?.toDate = null
                        // Both dates are null here, so the day count comes from countDays with no
                        // range.
                        val days = mPresenter.countDays(
                            mAttendance?.fromDate,
                            mAttendance?.toDate,
                            mDataResourceManager.displaySchedule?.holidaySchedule
                        )
                        etDayOff.run {
                            setText("$days")
                            setSelection(length())
                        }
                        etDayOff.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)

                        requireView().findViewById<TextViewWithTitle>(R.id.tvTime).run {
                            setSubTitle(null)
                            setIconVisible(true)
                            setIconVector(R.drawable.ic_calendar)
                            setIconNavigateVisible(true)
                        }
                        validateButtonSendNewAttendance()
                    }
                }

                etReason.addTextChangedListener(object : TextWatcher {
                    override fun afterTextChanged(s: Editable?) {
                        mAttendance?.reason = s.toString()
                        validateButtonSendNewAttendance()
                    }

                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

                    }

                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                    }
                })

                etDayOff.addTextChangedListener(object : TextWatcher {
                    override fun afterTextChanged(s: Editable?) {
                        validateButtonSendNewAttendance()
                    }

                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                    }

                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    }
                })

                etDayOff.setOnFocusChangeListener { v, isFocus ->
                    try {
                        if (v!!.id == R.id.etDayOff) {
                            if (isFocus) {
                                etDayOff.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)

                                val days = mPresenter.countDays(
                                    mAttendance?.fromDate,
                                    mAttendance?.toDate,
                                    mDataResourceManager.displaySchedule?.holidaySchedule
                                )
                                // On focus, one leading character is deleted per digit of days,
                                // and one more when days is 1. This undoes the prefix that the
                                // blur branch below adds.
                                until(days.toString().length) {
                                    requireView().findViewById<EditText>(R.id.etDayOff).text.delete(0, 1)
                                }
                                if(days == 1) {
                                    requireView().findViewById<EditText>(R.id.etDayOff).text.delete(0, 1)
                                }

                            } else {

                                val days = mPresenter.countDays(
                                    mAttendance?.fromDate,
                                    mAttendance?.toDate,
                                    mDataResourceManager.displaySchedule?.holidaySchedule
                                )

                                // On blur the field is rebuilt as one dot per digit of days, then
                                // the count, for example ".. 12" for 12 days when the old text
                                // ended in a digit. A space is added only when the old text ended
                                // in a digit and days is not 1.
                                val sb = StringBuilder()
                                until(days.toString().length) {
                                    sb.append(".")
                                }
                                // The last character is read before setText below replaces the
                                // text, so the spacing choice depends on what the field held when
                                // focus left.
                                val lastChar = etDayOff.text.toString().lastOrNull()
                                val isEndNumber = lastChar != null && lastChar.isDigit()
                                sb.append(if(isEndNumber && days != 1) " $days" else "$days")

                                etDayOff.run {
                                    // setCompoundDrawables draws nothing unless the drawable has
                                    // bounds, so bounds of dim_16 are set first.
                                    val drawable = ContextCompat.getDrawable(mActivity, R.drawable.ic_calendar_v2)
                                    drawable?.let {
                                        val wh = resources.getDimensionPixelSize(R.dimen.dim_16)
                                        drawable.setBounds(0, 0, wh, wh)
                                        setCompoundDrawables(drawable, null, null, null)
                                        compoundDrawablePadding = resources.getDimensionPixelSize(R.dimen.dim_12)
                                    }
                                    setText(sb)
                                    setSelection(length())
                                }
                               
                                // For zero days a further "0" is appended after the rebuilt text.
                                if(days == 0) {
                                    requireView().findViewById<EditText>(R.id.etDayOff).text.append("0")
                                }
                            }
                        }
                    } catch (e: Exception) {
                        MISACommon.handleException(e)
                    }
                }

            } else {
                // Read-only mode: the text fields take no focus or clicks, and the navigate icons
                // are hidden.
                etReason.isFocusable = false
                etReason.isClickable = false
                etDayOff.isFocusable = false
                etDayOff.isClickable = false
                tvRelater.setIconNavigateVisible(false)
                tvApprover.setIconNavigateVisible(false)
                tvReplacer.setIconNavigateVisible(false)
                tvAbsentType.setIconNavigateVisible(false)
            }
            // Swallows clicks on the toolbar
            rlToolbar.setOnClickListener {
            }
            ivCancel.setOnClickListener {
                onBackStack()
            }
            tvSaveDraft.setOnClickListener {
                // With real-time checking on, a draft is sent at once without the date validation.
                // Otherwise the time field must pass its error check, and then the screen only
                // goes back without sending.
                if(mDataResourceManager.displaySchedule?.isCheckRealTime == true) {
                    mAttendance!!.isSave = false
                    mAttendance!!.isSaveDraft = true
                    mAttendance!!.isNotProcess = Constant.IS_NOT_PROCESS_DUYET
                    onSendAttendance(true)
                    return@setOnClickListener
                }
            
                requireView().findViewById<TextViewWithTitle>(R.id.tvTime).getTextError {
                    onBackStack()
                }
            }
            tvSend.setOnClickListener {
            requireView().findViewById<TextViewWithTitle>(R.id.tvTime).getTextError {
                // When the button reads "cancel", it only hides the keyboard.
                if (tvSend.text == getString(R.string.cancel)) {
                    MISACommon.hideKeyBoard(requireContext())
                } else {
                    // With real-time checking on, the application is sent directly, skipping the
                    // relater check and the comment dialog.
                    if(mDataResourceManager.displaySchedule?.isCheckRealTime == true) {
                        mAttendance!!.isSaveDraft = false
                        mAttendance!!.isSave = false
                        onSendAttendance()
                        return@getTextError
                    }

                    requireView().findViewById<TextViewWithTitle>(R.id.tvRelater).getTextError {
                        val dialogApply = CommentApplication(fromDate, toDate,
                            object : CommentApplication.IApplyListener {
                            // The note typed in the comment dialog replaces the reason entered on
                            // the form.
                            override fun onSend(note: String?, isProcess: Boolean?) {
                                mAttendance!!.isSaveDraft = false
                                mAttendance!!.isSave = false
                                mAttendance!!.reason = note
                                mAttendance!!.isProcessMobile = isProcess
                                onSendAttendance()
                            }
                        })
                        // isProcessMobile must be non-null at this point, or the call throws.
                        dialogApply.show(requireView().findViewById<TextViewWithTitle>(R.id.tvTime), note = mAttendance?.reason, mAttendance!!.isProcessMobile!!)
                    }
                }
            }
            }

            // In ADD, both labels set draft and save. Only a non-"save" label sends as an edit.
            // EDIT saves without draft, and any other state does nothing.
            tvSend2.setOnClickListener {
                when (this.state) {
                    EntityState.ADD -> {
                        if (tvSend2.text.toString() == getString(R.string.save)) {
                            mAttendance!!.isSaveDraft = true
                            mAttendance!!.isSave = true
                            onSendAttendance()
                        } else {
                            mAttendance!!.isSaveDraft = true
                            mAttendance!!.isSave = true
                            onSendAttendance(isEdit = true)
                        }

                    }
                    EntityState.EDIT -> {
                        mAttendance!!.isSaveDraft = false
                        mAttendance!!.isSave = true
                        onSendAttendance()
                    }
                }
            }

            // Saves as a final, non-draft record and always sends as an edit.
            tvSave.setOnClickListener {
                mAttendance!!.isSaveDraft = false
                mAttendance!!.isSave = true

                onSendAttendance(isEdit = true)
            }
        } catch (e: Exception) {
            // An exception while wiring stops setup at that point. Listeners attached before it
            // stay active.
            MISACommon.handleException(e)
        }
    }

}
