package com.cyretro.c.amis.screen.main.personal.timekeeping.changeshift.addedit

import android.graphics.PorterDuff
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.core.content.ContextCompat
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.fragments.BaseFragment
import com.cyretro.c.amis.common.DateTimeUtil
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.changeshift.ChangeShiftAppEmployeeModel
import com.cyretro.c.amis.data.entities.file.FileModel
import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.Note
import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.WorkingShiftEntity
import com.cyretro.c.amis.data.entities.timesheet.ApplicationProcessApproval
import com.cyretro.c.amis.data.enums.EntityState
import com.cyretro.c.amis.data.storage.sharef.AppPreferences
import com.cyretro.c.amis.extensions.isNullOrEmptyOrBlankValue
import com.cyretro.c.amis.keyboard.KeyboardVisibilityEvent
import com.cyretro.c.amis.screen.main.personal.timekeeping.note.NoteFragmentForAllApplication
import com.cyretro.c.amis.screen.main.personal.timekeeping.note.NoteInputImageAdapter
import org.joda.time.DateTime

class AddEditChangeShiftFragment :
    BaseFragment<AddEditChangeShiftPresenter>(), IAddEditChangeShiftView {

    private var changeShiftId: Int? = null
    private var mProcess: ApplicationProcessApproval? = null
    var state = 1
    private var mShiftPlanDay: String = ""
    private var noteFragment: NoteFragmentForAllApplication? = null
    private var noteImageInputAdapter: NoteInputImageAdapter? = null
    /**
     * Only initBaseModel assigns this. Reading it earlier, or after a detail load that returned
     * null, throws UninitializedPropertyAccessException.
     */
    lateinit var mChangeShiftAppEmployeeModel: ChangeShiftAppEmployeeModel
    var listAllWorkingShift = arrayListOf<WorkingShiftEntity>()
    private var onClickChooseImageComment = false
    private var editNote: Note? = null
    private var listNoteImageInput = ArrayList<FileModel>()

    /**
     * The model is loaded or built first. Views are bound and shift lists are requested only
     * inside that callback.
     */
    fun getData() {
        initBaseModel {
            bindView()
            if (state == EntityState.ADD) {
                mPresenter.getListWorkingShiftByDate(
                    dateStart = mChangeShiftAppEmployeeModel.workingDate ?: "",
                    departmentID = 0,
                    onSuccess = ShiftListFallbackHandler(this)
                )
            } else if (state == EntityState.VIEW || state == EntityState.VIEW_AND_DO_NOTHING) {
                // This lookup uses whatever shifts are already in listAllWorkingShift. The request
                // below is issued afterwards and is not awaited here.
                listAllWorkingShift.firstOrNull { it.workingShiftID == mChangeShiftAppEmployeeModel.workingShiftIDTo }
                    ?.let {
                        // Keeps the first five characters of each time, e.g. "08:30:00" and
                        // "17:30:00" give "08:30 - 17:30". Both times need at least five
                        // characters or subSequence throws. If no shift matches workingShiftIDTo,
                        // the previous changeShiftTime is kept.
                        mChangeShiftAppEmployeeModel.changeShiftTime = String.format(
                            "%s - %s",
                            it.startTime?.subSequence(0, 5),
                            it.endTime?.subSequence(0, 5)
                        )
                        bindWorkingShiftNameTo()
                    }
                // ADD passes departmentID 0 with ShiftListFallbackHandler. The view states pass
                // null and hand the result to ShiftMatchHandler.
                mPresenter.getListWorkingShiftByDate(
                    dateStart = mChangeShiftAppEmployeeModel.workingDate ?: "",
                    departmentID = null,
                    onSuccess = ShiftMatchHandler(this)
                )
            }
        }
    }

    fun initBaseModel(callback: () -> Unit) {
        // Every copied field stays null when no user info is cached.
        val currentUserInfor = AppPreferences.cacheUserCAndB?.userInfo
        if (state == EntityState.ADD) {
            mChangeShiftAppEmployeeModel = ChangeShiftAppEmployeeModel().apply {
                this.state = EntityState.ADD
                this.jobTitleID = currentUserInfor?.jobTitleID
                this.jobTitleName = currentUserInfor?.jobTitleName
                this.jobPositionName = currentUserInfor?.jobPositionName
                this.jobPositionID = currentUserInfor?.jobPositionID
                this.employeeID = currentUserInfor?.employeeID
                this.employeeName = currentUserInfor?.employeeName
                this.organizationUnitID = currentUserInfor?.organizationUnitID
                this.organizationUnitName = currentUserInfor?.organizationUnitName
                this.requestDate = DateTimeUtil.convertServerTime(
                    DateTime.now().toDate(),
                    "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ"
                )
            }
            // Without a plan day the working date defaults to now. Otherwise the plan day is
            // converted to the same server format.
            if (mShiftPlanDay.isNullOrEmptyOrBlankValue()) {
                mChangeShiftAppEmployeeModel.workingDate = DateTimeUtil.convertServerTime(
                    DateTime.now().toDate(),
                    "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ"
                )
            } else {
                mChangeShiftAppEmployeeModel.workingDate = DateTimeUtil.convertDateTime(
                    mShiftPlanDay,
                    "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ"
                )
            }
            if (mProcess?.isApply == true && !MISACommon.isMisa()) {
                val listStep = mProcess?.processApprovalStep
                val nextStep = calculateNextStep()
                // With an empty step list no approver is filled in at all.
                if (listStep?.isNotEmpty() == true) {
                    val firstItem = listStep[0]
                    // The direct manager is used only when the first approval step is the next
                    // step and its approverType is 1. Otherwise the approver comes from the cached
                    // attendanceEmployee option, and if that is absent no approver is set.
                    if (firstItem.stepOrder == nextStep && firstItem.approverType == 1) {
                        bindDirectManager()
                    } else {
                        AppPreferences.cacheUserOptionCnb?.userOptions?.attendanceEmployee?.let {
                            mChangeShiftAppEmployeeModel.approvalName = it.approvalName
                            mChangeShiftAppEmployeeModel.approvalToID = it.approvalToID
                        }
                    }
                }
            } else {
                // Without a cached changeShiftEmployee option, the direct manager becomes the
                // approver.
                AppPreferences.cacheUserOptionCnb?.userOptions?.changeShiftEmployee?.let {
                    mChangeShiftAppEmployeeModel.approvalName = it.approvalName
                    mChangeShiftAppEmployeeModel.approvalToID = it.approvalToID
                } ?: run {
                    bindDirectManager()
                }
            }
            // In ADD the callback runs synchronously. In EDIT and the view states it runs only
            // after the detail request returns. For any other state value nothing is loaded and it
            // never runs.
            callback.invoke()
        } else if (state == EntityState.EDIT || state == EntityState.VIEW || state == EntityState.VIEW_AND_DO_NOTHING) {
            showDialogLoading()
            // The model is assigned and the callback runs only when the detail result is non-null.
            // On a null result the loading dialog closes, but nothing is bound and the model keeps
            // whatever it held before.
            mPresenter.getDetailChangeShift(id = changeShiftId, callback = { result ->
                hideDialogLoading()
                result?.let {
                    // The loaded model is always marked EDIT, even when this fragment shows it in
                    // a VIEW state. The listeners check the fragment's own state field, not the
                    // model's.
                    mChangeShiftAppEmployeeModel = it.apply {
                        this.state = EntityState.EDIT
                    }
                    callback.invoke()
                }
            })
        }
    }

    private fun initListener() {
        try {
            setHideKeyBroadWhenTouchOutSiteEditText(false)
            imgChooseImg.setOnClickListener {
                MISACommon.disableView(it)
                onClickChooseImageComment = true
                noteFragment?.selectPictureComment()
            }
            icSendNote.setOnClickListener {
                MISACommon.disableView(it)
                sendNote()
            }
            // Collapse the note input when the keyboard closes, unless an image is being picked
            KeyboardVisibilityEvent.setEventListener(mActivity) { isOpen ->
                if (edtReason != null && !edtReason.isFocused) {
                    // Only reached while the reason field lacks focus, so typing the reason never
                    // collapses or expands the note panel.
                    if (!isOpen) {
                        lnNote.visibility = View.GONE
                        bindBottom()
                        lnFakeNote.visibility = View.VISIBLE
                        // Picking an image can close the keyboard too. This flag keeps the draft
                        // note, its edit target and its attached images through that.
                        if (!onClickChooseImageComment) {
                            etNote.setText("")
                            editNote = null
                            listNoteImageInput.clear()
                            noteImageInputAdapter?.notifyDataSetChanged()
                        }
                    } else {
                        nsv.fullScroll(View.FOCUS_DOWN)
                        etNote.requestFocus()
                        bindBottom()
                    }
                }
            }
            tvNote.setOnClickListener {
                MISACommon.disableView(it)
                lnNote.visibility = View.VISIBLE
                // The image strip stays hidden until at least one image is attached.
                rvImgNote.visibility = if (listNoteImageInput.isEmpty()) View.GONE else View.VISIBLE
                lnFakeNote.visibility = View.GONE
                MISACommon.showKeyboardWithEditText(etNote)
                etNote.requestFocus()
                bindBottom()
            }
            lnReject.setOnClickListener {
                MISACommon.disableView(it)
                updateStatus(
                    isApprove = false,
                    callback = {}
                )
            }
            lnApprove.setOnClickListener {
                MISACommon.disableView(it)
                if (!it.isEnabled) return@setOnClickListener
                updateStatus(isApprove = true, callback = {})
            }
            lnTransfer.setOnClickListener {
                MISACommon.disableView(it)
                showTransferDialog(
                    itemObject = mChangeShiftAppEmployeeModel,
                    isRecall = false,
                    isPopulate = false,
                    callback = {}
                )
            }
            tvSave.setOnClickListener {
                MISACommon.disableView(it)
                saveForm(false, callback = {})
            }
            tvSaveDraft.setOnClickListener {
                MISACommon.disableView(it)
                saveForm(true, callback = {})
            }
            tvSend.setOnClickListener {
                MISACommon.disableView(it)
                sendNote()
            }

            // The reason is read-only in both view states and editable in every other state.
            edtReason.isEnabled = state != EntityState.VIEW_AND_DO_NOTHING && state != EntityState.VIEW
            edtReason.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                }

                // Text the blank check rejects is stored as an empty string, never as null. The
                // save button state is refreshed on every change.
                override fun afterTextChanged(s: Editable?) {
                    try {
                        if (!s.toString().isNullOrEmptyOrBlankValue()) {
                            mChangeShiftAppEmployeeModel.reason = s.toString()
                        } else {
                            mChangeShiftAppEmployeeModel.reason = ""
                        }
                        setBackGroundButtonSave()
                    } catch (ex: Exception) {
                        MISACommon.handleException(ex)
                        icSendNote.setColorFilter(
                            ContextCompat.getColor(mActivity, R.color.color_send_gray),
                            PorterDuff.Mode.SRC_IN
                        )
                    }
                }
            })

            rlEmployeeChange.setOnClickListener {
                if (it.isEnabled) return@setOnClickListener
                if (state == EntityState.VIEW) {
                    // In VIEW this needs actionNoteProcessMisa to be true; null or false does
                    // nothing. It also needs either the record's employee to be the current user,
                    // or add permission on mAuthorize but not on mAuthorizeObject. Other states
                    // skip all of these checks.
                    actionNoteProcessMisa?.let { isEnabled ->
                        if (!isEnabled) return@setOnClickListener
                        if (mChangeShiftAppEmployeeModel.employeeID?.equals(getEmployeeIDOfCurrentUser()) == true || (mAuthorize?.entityPermission?.canAdd == true && mAuthorizeObject?.entityPermission?.canAdd == false)) {
                            // The picked employee replaces the person, source shift, unit and
                            // userID. The model is marked REPLACE and both the form and the
                            // current shift are rebound.
                            showDialogSelectEmployeePopup(
                                employeeID = mChangeShiftAppEmployeeModel.employeeID,
                                mCallback = {
                                    mChangeShiftAppEmployeeModel.employeeID = it.employeeID
                                    mChangeShiftAppEmployeeModel.employeeName = it.employeeName
                                    mChangeShiftAppEmployeeModel.workingShiftIDFrom =
                                        it.workingShiftID
                                    mChangeShiftAppEmployeeModel.organizationUnitID =
                                        it.organizationUnitID
                                    mChangeShiftAppEmployeeModel.organizationUnitName =
                                        it.organizationUnitName
                                    mChangeShiftAppEmployeeModel.userID = it.userID
                                    mChangeShiftAppEmployeeModel.state = EntityState.REPLACE
                                    bindView()
                                    bindCurrentShifts()
                                },
                                isShowRoot = false
                            )
                        }
                    }
                } else {
                    showDialogSelectEmployeePopup(
                        employeeID = mChangeShiftAppEmployeeModel.employeeID,
                        mCallback = {
                            mChangeShiftAppEmployeeModel.employeeID = it.employeeID
                            mChangeShiftAppEmployeeModel.employeeName = it.employeeName
                            mChangeShiftAppEmployeeModel.workingShiftIDFrom = it.workingShiftID
                            mChangeShiftAppEmployeeModel.organizationUnitID = it.organizationUnitID
                            mChangeShiftAppEmployeeModel.organizationUnitName =
                                it.organizationUnitName
                            mChangeShiftAppEmployeeModel.userID = it.userID
                            mChangeShiftAppEmployeeModel.state = EntityState.REPLACE
                            bindView()
                            bindCurrentShifts()
                        },
                        isShowRoot = false
                    )
                }
            }
            rlApprover.setOnClickListener {
                if (it.isEnabled) return@setOnClickListener
                if (state == EntityState.VIEW) {
                    actionNoteProcessMisa?.let { isEnabled ->
                        if (!isEnabled) return@setOnClickListener
                        // Unlike the other rows, this check compares the approver, not the
                        // employee, with the current user.
                        if (mChangeShiftAppEmployeeModel.approvalToID?.equals(getEmployeeIDOfCurrentUser()) == true || (mAuthorize?.entityPermission?.canAdd == true && mAuthorizeObject?.entityPermission?.canAdd == false)) {
                            showDialogSelectEmployeePopup(
                                employeeID = mChangeShiftAppEmployeeModel.approvalToID,
                                mCallback = {
                                    mChangeShiftAppEmployeeModel.state = EntityState.REPLACE
                                    mChangeShiftAppEmployeeModel.approvalName = it.fullName
                                    mChangeShiftAppEmployeeModel.approvalToID = it.userID
                                },
                                isShowRoot = false
                            )
                        }
                    }
                } else {
                    showDialogSelectEmployeePopup(
                        employeeID = mChangeShiftAppEmployeeModel.approvalToID,
                        mCallback = {
                            mChangeShiftAppEmployeeModel.state = EntityState.REPLACE
                            mChangeShiftAppEmployeeModel.approvalName = it.fullName
                            mChangeShiftAppEmployeeModel.approvalToID = it.userID
                        },
                        isShowRoot = false
                    )
                }
            }
            rlWorkingShiftTo.setOnClickListener {
                if (it.isEnabled) return@setOnClickListener
                if (state == EntityState.VIEW) {
                    actionNoteProcessMisa?.let { isEnabled ->
                        if (!isEnabled) return@setOnClickListener
                        // Same VIEW gate as the employee row. The target-shift row passes false to
                        // eventWorkingShift, and the current-shift row passes true.
                        if (mChangeShiftAppEmployeeModel.employeeID?.equals(getEmployeeIDOfCurrentUser()) == true || (mAuthorize?.entityPermission?.canAdd == true && mAuthorizeObject?.entityPermission?.canAdd == false)) {
                            eventWorkingShift(false)
                        }
                    }
                } else {
                    eventWorkingShift(false)
                }
            }
            rlCurrentShift.setOnClickListener {
                if (it.isEnabled) return@setOnClickListener
                if (state == EntityState.VIEW) {
                    actionNoteProcessMisa?.let { isEnabled ->
                        if (!isEnabled) return@setOnClickListener
                        if (mChangeShiftAppEmployeeModel.employeeID?.equals(getEmployeeIDOfCurrentUser()) == true || (mAuthorize?.entityPermission?.canAdd == true && mAuthorizeObject?.entityPermission?.canAdd == false)) {
                            eventWorkingShift(true)
                        }
                    }
                } else {
                    eventWorkingShift(true)
                }
            }
            tvSendDraft.setOnClickListener {
                addChange(
                    changeShiftAppEmployeeModel = mChangeShiftAppEmployeeModel,
                    isDraft = false,
                    callback = {})
            }
            icClose.setOnClickListener {
                mActivity.onBackPressed()
            }

            rlChangeDate.setOnClickListener {
                // The request date row has no enabled check. In VIEW it needs only
                // actionNoteProcessMisa to be true, without the owner or permission test.
                if (state == EntityState.VIEW) {
                    actionNoteProcessMisa?.let { isEnabled ->
                        if (!isEnabled) return@setOnClickListener

                        mActivity.showDatePicker(
                            date = mChangeShiftAppEmployeeModel.requestDate ?: "",
                            onSelect = { date ->
                                mChangeShiftAppEmployeeModel.requestDate = DateTimeUtil.convertDateTime(
                                    inputDate = date,
                                    expectDate = DateTimeUtil.FORMAT_DATE_SEND_TO_SEVER
                                )
                                tvChangeDate.text = DateTimeUtil.handleDateToDisplay(
                                    inputDate = mChangeShiftAppEmployeeModel.requestDate
                                )
                                setBackGroundButtonSave()
                            })
                    }
                } else {
                    mActivity.showDatePicker(
                        date = mChangeShiftAppEmployeeModel.requestDate ?: "",
                        onSelect = { date ->
                            mChangeShiftAppEmployeeModel.requestDate = DateTimeUtil.convertDateTime(
                                inputDate = date,
                                expectDate = DateTimeUtil.FORMAT_DATE_SEND_TO_SEVER
                            )
                            tvChangeDate.text = DateTimeUtil.handleDateToDisplay(
                                inputDate = mChangeShiftAppEmployeeModel.requestDate
                            )
                            setBackGroundButtonSave()
                        })
                }
            }

            rlWorkingDate.setOnClickListener {
                if (it.isEnabled) return@setOnClickListener
                if (state == EntityState.VIEW) {
                    actionNoteProcessMisa?.let { isEnabled ->
                        if (!isEnabled) return@setOnClickListener

                        if (mChangeShiftAppEmployeeModel.employeeID?.equals(getEmployeeIDOfCurrentUser()) == true || (mAuthorize?.entityPermission?.canAdd == true && mAuthorizeObject?.entityPermission?.canAdd == false)) {
                            // A new working date invalidates the target shift. Its ID and label
                            // are cleared, its row is disabled, and the shift list is reloaded for
                            // the new date with departmentID 0.
                            mActivity.showDatePicker(
                                date = mChangeShiftAppEmployeeModel.workingDate ?: "",
                                onSelect = { date ->
                                    mChangeShiftAppEmployeeModel.workingDate = DateTimeUtil.convertDateTime(
                                        inputDate = date,
                                        expectDate = DateTimeUtil.FORMAT_DATE_SEND_TO_SEVER
                                    )
                                    rlWorkingShiftTo.isEnabled = false
                                    mChangeShiftAppEmployeeModel.workingShiftIDTo = null
                                    tvWorkingShiftNameTo.text = ""
                                    tvWorkingShiftNameTo.hint = getString(R.string.hint_select_option)
                                    tvWorkingDate.text = DateTimeUtil.handleDateToDisplay(
                                        inputDate = mChangeShiftAppEmployeeModel.workingDate,
                                        numberOfDaysEnableAlarm = DateTimeUtil.NUMBER_OF_DAY_ENABLE_ALARM
                                    )
                                    mPresenter.getListWorkingShiftByDate(dateStart = mChangeShiftAppEmployeeModel.workingDate ?: "", departmentID = 0, onSuccess = ShiftListFallbackHandler(this))
                                    setBackGroundButtonSave()
                                })
                        }
                    }
                } else {
                    // Same reset as the VIEW branch, without the permission checks.
                    mActivity.showDatePicker(
                        date = mChangeShiftAppEmployeeModel.workingDate ?: "",
                        onSelect = { date ->
                            mChangeShiftAppEmployeeModel.workingDate = DateTimeUtil.convertDateTime(
                                inputDate = date,
                                expectDate = DateTimeUtil.FORMAT_DATE_SEND_TO_SEVER
                            )
                            rlWorkingShiftTo.isEnabled = false
                            mChangeShiftAppEmployeeModel.workingShiftIDTo = null
                            tvWorkingShiftNameTo.text = ""
                            tvWorkingShiftNameTo.hint = getString(R.string.hint_select_option)
                            tvWorkingDate.text = DateTimeUtil.handleDateToDisplay(
                                inputDate = mChangeShiftAppEmployeeModel.workingDate,
                                numberOfDaysEnableAlarm = DateTimeUtil.NUMBER_OF_DAY_ENABLE_ALARM
                            )
                            mPresenter.getListWorkingShiftByDate(
                                dateStart = mChangeShiftAppEmployeeModel.workingDate ?: "",
                                departmentID = 0,
                                onSuccess = ShiftListFallbackHandler(this)
                            )
                            setBackGroundButtonSave()
                        })
                }
            }
            ivOption.setOnClickListener {
                it.disableView()
                // Actions not listed in the when below are ignored.
                showDialogOptionChooseAction(
                    status = mChangeShiftAppEmployeeModel.status,
                    isApprovedDelegator = false,
                    isRecall = mChangeShiftAppEmployeeModel.isRecall,
                    process = mProcess,
                    listener = { action ->
                        when (action) {
                            StatusOfDocumentType.STATUS_ACTION_SENT -> {
                                // Sending requires checkInput to pass before the
                                // enableByMutilCheckBox gate is consulted. If either fails,
                                // nothing is sent.
                                if (mChangeShiftAppEmployeeModel.checkInput()) {
                                    if (MISACommon.enableByMutilCheckBox(
                                            check1 = actionNoteProcessMisa,
                                            check2 = true,
                                            check3 = actionType == MISAConstant.TYPE_OVERVIEW,
                                            check4 = true,
                                            check5 = true
                                        )
                                    ) {
                                        addChange(
                                            changeShiftAppEmployeeModel = mChangeShiftAppEmployeeModel,
                                            isDraft = false,
                                            callback = {})
                                    }
                                }
                            }

                            StatusOfDocumentType.STATUS_ACTION_SAVE -> {
                                // Saving applies only when actionNoteProcessMisa is true and
                                // actionType is not TYPE_OVERVIEW.
                                if (actionNoteProcessMisa == true && actionType != MISAConstant.TYPE_OVERVIEW) {
                                    updateForm(
                                        item = mChangeShiftAppEmployeeModel,
                                        callback = {})
                                }
                            }

                            StatusOfDocumentType.STATUS_ACTION_RECALL -> {
                                // isRecall is set before either dialog opens, so both receive it
                                // as true. autoConfigReasonRecall picks which dialog is shown.
                                mChangeShiftAppEmployeeModel.isRecall = true
                                if (AppPreferences.cacheUserSetting?.autoConfigReasonRecall == true) {
                                    showDialog(
                                        status = mChangeShiftAppEmployeeModel.status,
                                        isApprovedDelegator = false,
                                        isRecall = mChangeShiftAppEmployeeModel.isRecall,
                                        isInverseAutoReason = true
                                    )
                                } else {
                                    showTransferDialog(
                                        itemObject = mChangeShiftAppEmployeeModel,
                                        isRecall = true,
                                        isPopulate = false,
                                        callback = {})
                                }
                            }

                            StatusOfDocumentType.STATUS_ACTION_SEND_AGAIN -> {
                                // For a send-again the working date is reset to now before
                                // resubmitting. Otherwise the stored working date is sent
                                // unchanged.
                                if (mChangeShiftAppEmployeeModel.isSendAgain == true) {
                                    mChangeShiftAppEmployeeModel.workingDate = DateTimeUtil.convertServerTime(
                                        DateTime.now().toDate(),
                                        DateTimeUtil.FORMAT_DATE_SEND_TO_SEVER
                                    )
                                }
                                addChange(
                                    changeShiftAppEmployeeModel = mChangeShiftAppEmployeeModel,
                                    isDraft = false,
                                    callback = {})
                            }

                            StatusOfDocumentType.STATUS_ACTION_DELETE -> {
                                showDeleteFormDialog(
                                    processName = mProcess?.processName,
                                    ApplicationNameType.APPLICATION_TIMEKEEP_CHANGESHIFT,
                                    handler = object : DeleteFormDialogGeneralHandler {
                                        override fun onAccept(reason: String, callback: (Boolean) -> Unit) {
                                            deleteItem(
                                                itemObject = mChangeShiftAppEmployeeModel,
                                                reason = reason,
                                                callBack = callback)
                                        }

                                        // Cancelling reports true to the dialog without deleting
                                        // anything.
                                        override fun onCancel(callback: (Boolean) -> Unit) {
                                            callback.invoke(true)
                                        }
                                    }
                                )
                            }

                            StatusOfDocumentType.STATUS_ACTION_TRANFER, StatusOfDocumentType.STATUS_ACTION_REDIRECT, StatusOfDocumentType.STATUS_ACTION_REPLACE_CONSIDER, StatusOfDocumentType.STATUS_ACTION_POPULATE, StatusOfDocumentType.STATUS_ACTION_PROCESSING -> {
                                showTransferDialog(
                                    itemObject = mChangeShiftAppEmployeeModel,
                                    isRecall = false,
                                    isPopulate = false,
                                    callback = {})
                            }

                            StatusOfDocumentType.STATUS_ACTION_POPULATE_NO_ADD -> {
                                // Only this action opens the transfer dialog with isPopulate true.
                                showTransferDialog(
                                    itemObject = mChangeShiftAppEmployeeModel,
                                    isRecall = false,
                                    isPopulate = true,
                                    callback = {})
                            }

                            StatusOfDocumentType.STATUS_REJECT -> {
                                updateStatus(
                                    isApprove = false,
                                    callback = {})
                            }

                            StatusOfDocumentType.STATUS_APPROVED -> {
                                updateStatus(
                                    isApprove = true,
                                    callback = {})
                            }

                            StatusOfDocumentType.STATUS_ACTION_COPYFORM -> {
                                // Switching to ADD keeps the current model and its field values.
                                // Only the fragment state changes; the model's own state stays as
                                // loaded.
                                state = EntityState.ADD
                                bindBottom()
                                bindView()
                            }
                        }
                    })
            }
        } catch (ex: Exception) {
            // An exception stops setup here, so listeners after the failing call are not attached.
            MISACommon.handleException(ex)
        }
    }

}
