package com.cyretro.c.amis.screen.main.personal.timekeeping.changeshift.addedit

import android.view.Gravity
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.jakewharton.rxbinding3.widget.textChanges
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.fragments.BaseFragment
import com.cyretro.c.amis.common.DateTimeUtil
import com.cyretro.c.amis.common.KeyIntent
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.customview.dialogs.ConfirmDialog
import com.cyretro.c.amis.customview.dialogs.DialogChooseJustSingleDate
import com.cyretro.c.amis.data.entities.changeshift.ChangeShiftAppEmployeeModel
import com.cyretro.c.amis.data.entities.file.FileModel
import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.WorkingShiftEntity
import com.cyretro.c.amis.data.enums.ELeaveApplicationStatus
import com.cyretro.c.amis.data.enums.EntityState
import com.cyretro.c.amis.data.storage.sharef.AppPreferences
import com.cyretro.c.amis.extensions.string
import com.cyretro.c.amis.screen.main.personal.timekeeping.leaveapplication.absentapprovedlist.dialogAndPopup.BaseOptionPopup
import com.cyretro.c.amis.screen.main.personal.timekeeping.leaveapplication.absentapprovedlist.dialogAndPopup.ItemOptionPopup
import com.cyretro.c.amis.screen.main.personal.timekeeping.leaveapplication.ofme.popups.BaseOuterOptionPopup
import com.cyretro.c.amis.screen.main.personal.timekeeping.leaveapplication.ofme.popups.OwnerLeaveApplicationOptionPopup
import com.cyretro.c.amis.screen.main.personal.timekeeping.note.NoteInputImageAdapter
import com.cyretro.c.amis.screen.main.personal.timekeeping.updatetimekeeper.addupdatetimekeeper.dialogandpopup.DialogListWorkShift
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main.fragment_add_edit_change_shift.view.*
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent
import java.util.ArrayList
import java.util.concurrent.TimeUnit

class AddEditChangeShiftFragment : BaseFragment<AddEditChangeShiftPresenter>(),
    IAddEditChangeShiftView {

    var changeShiftId: Int? = null

    var listWorkingShiftByDate = arrayListOf<WorkingShiftEntity>()
    private var listAllWorkingShift = arrayListOf<WorkingShiftEntity>()

    lateinit var mChangeShiftAppEmployeeModel: ChangeShiftAppEmployeeModel
    /**
     * Called after approve or reject so the caller can drop this item from its list.
     */
    var deleteChangeShiftConsumer: ((changeShiftId: Int?) -> Unit?)? = null

    //region view
    private var noteImageInputAdapter: NoteInputImageAdapter? = null
    private var listNoteImageInput: ArrayList<FileModel> = ArrayList()
    /**
     * The only assignment is this initial value. It is compared against EntityState constants to
     * decide whether pickers and edits are allowed.
     */
    private var state = 1
    private var toMe: Boolean = true
    //endregion

    //region listener
    override fun initListener() {
        with(requireView()) {
            rlEmployee.setOnClickListener {
                // Pickers open only outside the view states, so a read-only form ignores taps.
                if (state != EntityState.VIEW && state != EntityState.VIEW_AND_DO_NOTHING) {
                    MISACommon.disableView(it)
                    val supportFragment = parentFragmentManager
                    DialogListWorkShift.newInstance(
                        listAllWorkingShift,
                        EntityState.EDIT,
                        mChangeShiftAppEmployeeModel.workingShiftIDTo
                    ) { _, entityID, workingShiftName, workingShiftTimeFrom, workingShiftTimeTo, timeOnFrom, timeOnTo, entityCode -> // chọn ca xin qua
                        mChangeShiftAppEmployeeModel.apply {
                            workingShiftCodeTo = entityCode
                            workingShiftIDTo = entityID
                            workingShiftNameTo = workingShiftName
                            // subSequence(0, 5) keeps "HH:mm", e.g. "08:00:00" and "17:30:00" give
                            // "08:00 - 17:30". A value shorter than 5 characters throws, and a
                            // null time is formatted as "null".
                            changeShiftTime =
                                String.format(
                                    "%s - %s",
                                    timeOnFrom?.subSequence(0, 5),
                                    timeOnTo?.subSequence(0, 5)
                                )
                        }
                        bindWorkingShiftNameTo()
                        bindEmployeeNameChange()
                        setBackGroundButtonSave()
                        // A duplicate only shows a toast. The choice is kept and the save button
                        // state is still updated.
                        if (isDuplicateShift()) {
                            MISACommon.showToastError(
                                mActivity,
                                getString(com.cyretro.c.amis.R.string.change_shift_duplicate_shift)
                            )
                        }
                    }.show(supportFragment)
                }
            }

            rlWorkingShift.setOnClickListener {
                if (state != EntityState.VIEW && state != EntityState.VIEW_AND_DO_NOTHING) {
                    MISACommon.disableView(it)
                    val supportFragment = parentFragmentManager
                    DialogListWorkShift.newInstance(
                        listWorkingShiftByDate,
                        EntityState.EDIT,
                        mChangeShiftAppEmployeeModel.workingShiftIDFrom
                    ) { _, entityID, workingShiftName, workingShiftTimeFrom, workingShiftTimeTo, timeOnFrom, timeOnTo, entityCode -> // chọn ca muốn đổi
                        mChangeShiftAppEmployeeModel.apply {
                            workingShiftCodeFrom = entityCode
                            workingShiftIDFrom = entityID
                            workingShiftNameFrom = workingShiftName
                            currentShiftTime =
                                String.format(
                                    "%s - %s",
                                    timeOnFrom?.subSequence(0, 5),
                                    timeOnTo?.subSequence(0, 5)
                                )
                        }
                        bindWorkingShiftNameFrom()
                        setBackGroundButtonSave()
                        if (isDuplicateShift()) {
                            MISACommon.showToastError(
                                mActivity,
                                getString(com.cyretro.c.amis.R.string.change_shift_duplicate_shift)
                            )
                        }
                    }.show(supportFragment)
                }
            }

            btReject.setOnClickListener {
                MISACommon.disableView(it)
                // The second argument is the action code: 3 is sent from reject and 1 from
                // approve.
                mPresenter.approveRequest(
                    arrayListOf(changeShiftId ?: 0),
                    3
                ) {
                    // A null id is passed on as 0 here. The approve path passes it through
                    // unchanged.
                    deleteChangeShiftConsumer?.invoke(changeShiftId ?: 0)
                    initBaseModel {
                        bindView()
                    }
                }
            }

            btApprove.setOnClickListener {
                MISACommon.disableView(it)
                // validateButtonSaveOrDraft always returns true, so approve is always sent.
                if (validateButtonSaveOrDraft()) mPresenter.approveRequest(
                    arrayListOf(changeShiftId ?: 0),
                    1
                ) {
                    deleteChangeShiftConsumer?.invoke(changeShiftId)
                    initBaseModel {
                        bindView()
                    }
                }
            }

            ivClose.setOnClickListener {
                MISACommon.disableView(it)
                navigator.popFragment()
            }

            ivEffectiveChangeDate.setOnClickListener {
                MISACommon.disableView(it)
                if (state != EntityState.VIEW && state != EntityState.VIEW_AND_DO_NOTHING) {
                    DialogChooseJustSingleDate().apply {
                        // Both date pickers open on workingDate. The !! throws if workingDate is
                        // null or cannot be converted.
                        currentDate =
                            DateTimeUtil.convertStringToCalendar(mChangeShiftAppEmployeeModel.workingDate)!!
                        consumer = { date ->
                            mChangeShiftAppEmployeeModel.changeDate =
                                DateTimeUtil.convertServerTime(
                                    date.time,
                                    "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ"
                                )
                            bindChanegDate()
                            setBackGroundButtonSave()
                        }
                    }.show(parentFragmentManager)
                }
            }

            ivWorkingDate.setOnClickListener {
                MISACommon.disableView(it)
                if (state != EntityState.VIEW && state != EntityState.VIEW_AND_DO_NOTHING) {
                    DialogChooseJustSingleDate().apply {
                        currentDate =
                            DateTimeUtil.convertStringToCalendar(mChangeShiftAppEmployeeModel.workingDate)!!
                        consumer = { date ->
                            mChangeShiftAppEmployeeModel.workingDate =
                                DateTimeUtil.convertServerTime(
                                    date.time,
                                    "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ"
                                )
                            bindWorkingDate()
                            setBackGroundButtonSave()
                            showDialogLoading()
                            mPresenter.getListWorkingShiftByDate(
                                mChangeShiftAppEmployeeModel.workingDate ?: "",
                                changeShiftId
                            ) {
                                bindWorkingShiftNameFrom()
                                bindWorkingShiftNameTo()
                                mPresenter.getListWorkingShift(
                                    changeShiftId ?: 0,
                                    mChangeShiftAppEmployeeModel.workingDate ?: ""
                                ) {
                                    listAllWorkingShift.clear()
                                    listAllWorkingShift.addAll(it)
                                }
                                // This runs once getListWorkingShift has been started, not from
                                // its callback, so the loader can close before listAllWorkingShift
                                // is refilled.
                                hideDialogLoading()
                            }
                        }
                    }.show(parentFragmentManager)
                }
            }

            ivOption.setOnClickListener {
                MISACommon.disableView(it)
                // The approver menu is shown only when the current employee is the approvalToID.
                // Everyone else gets the owner menu (resend, edit, export).
                if (toMe && AppPreferences.cacheUserCAndB?.userInfo?.employeeID == mChangeShiftAppEmployeeModel.approvalToID) {
                    val popup = ItemOptionPopup(mActivity, object : BaseOptionPopup.BaseOptionPopupListener {
                        override fun onExport(resource: String) {
                            // Export path is "ChangeShift/<id>", e.g. "ChangeShift/42". A null id
                            // gives "ChangeShift/null".
                            navigator.navigateToExportFileActivity(String.format("%s/%s", "ChangeShift", mChangeShiftAppEmployeeModel.changeShiftID))
                        }

                        override fun onDelete() {

                        }

                        override fun onCancel() {

                        }

                    })
                    popup.suffix = String.format("%s/%s", "ChangeShift", mChangeShiftAppEmployeeModel.changeShiftID)
                    // isProcess may arrive as Int, Double or Boolean, so 1, 1.0 and true all count
                    // as processed. contains() uses equals, so a Long 1L or the string "1" would
                    // not match.
                    popup.process = arrayListOf(1, 1.0, true)
                        .contains(mChangeShiftAppEmployeeModel.isProcess)
                    popup.status =
                        ELeaveApplicationStatus.enumOf(mChangeShiftAppEmployeeModel.status)
                    popup.showAsDropDown(
                        ivOption,
                        0,
                        0,
                        Gravity.BOTTOM
                    )
                    MISACommon.dimBehind(popup)
                } else {
                    val popup =
                        OwnerLeaveApplicationOptionPopup(mActivity,
                            object : BaseOuterOptionPopup.BaseOuterOptionPopupListener {
                                override fun onReSend() {
                                    ConfirmDialog().apply {
                                        show(parentFragmentManager)
                                        title = string(R.string.confirm_resend_title)
                                        contentMessage =
                                            string(R.string.confirm_resend_leave_application)
                                        consumer = {
                                            mPresenter.resendRequest(
                                                mChangeShiftAppEmployeeModel.changeShiftID?.toString()
                                                    ?: ""
                                            ) {
                                                // After a resend the detail is reloaded so the
                                                // status and menu reflect the server.
                                                initBaseModel { bindView() }
                                            }
                                        }
                                    }
                                }

                                override fun onEdit() {
                                    mPresenter.getAllWorkingShift {
                                        navigator.navigateToAddEditChangeShiftActivity(
                                            changeShiftAppEmployeeModel = mChangeShiftAppEmployeeModel,
                                            workingShift = it
                                        ) {
                                            // Returning from edit reloads and rebinds so the edits
                                            // made there are shown.
                                            initBaseModel {
                                                bindView()
                                            }
                                        }
                                    }
                                }

                                override fun onExport(resource: String) {
                                    navigator.navigateToExportFileActivity(String.format("%s/%s", "ChangeShift", mChangeShiftAppEmployeeModel.changeShiftID))
                                }
                            })
                    popup.status = ELeaveApplicationStatus.enumOf(mChangeShiftAppEmployeeModel.status)
                    popup.showAsDropDown(
                        ivOption,
                        0,
                        0,
                        Gravity.BOTTOM
                    )
                    MISACommon.dimBehind(popup)
                }
            }
        }

    }

    /**
     * bắt sự thay đổi của ghi chú
     */
    private fun initTextView() {
        // skipInitialValue keeps the text already in the field from marking the form changed. Only
        // edits that pause for 300 ms are delivered.
        requireView().edtNote.textChanges()
            .skipInitialValue().debounce(300, TimeUnit.MILLISECONDS)
            .subscribeOn(AndroidSchedulers.mainThread())
            .onErrorResumeNext(Observable.empty())
            .subscribe(object : Observer<CharSequence> {
                override fun onComplete() {
                }

                override fun onSubscribe(d: Disposable) {
                }

                override fun onNext(t: CharSequence) {
                    if (t != mChangeShiftAppEmployeeModel.note)
                        setBackGroundButtonSave()
                    // The note is stored after the comparison, so the next change is compared with
                    // this value.
                    mChangeShiftAppEmployeeModel.note = t.toString()
                }

                override fun onError(e: Throwable) {
                }
            })
    }
    //endregion

    //region init recycler view
    private fun initRvNoteImage() {
        try {
            noteImageInputAdapter = NoteInputImageAdapter(listNoteImageInput)
            requireView().rvImgNote.apply {
                layoutManager =
                    LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
                adapter = noteImageInputAdapter
            }

        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }
    //endregion

    companion object {
        fun newInstance() = AddEditChangeShiftFragment()
    }

    /**
     * init dữ liệu base model
     */
    override fun initView(isFirst: Boolean) {
        if (isFirst) {
            changeShiftId = arguments?.getInt(KeyIntent.CHANGE_SHIFT_ID)
            // TO_ME defaults to true when absent.
            toMe = arguments?.getBoolean(KeyIntent.TO_ME, true) ?: true
        }
        // scroll the content up when the keyboard opens
        KeyboardVisibilityEvent.setEventListener(mActivity) { isOpen ->
            if (isOpen) {
                try {
                    // post waits until the layout has settled after the keyboard opens, then
                    // scrolls 200 px so the fields stay visible.
                    requireView().nsv.post {
                        requireView().nsv.smoothScrollBy(0, 200)
                    }
                } catch (e: Exception) {
                    MISACommon.handleException(e)
                }
            }
        }
        with(requireView()) {
            tvTitle.setOnClickListener {
                MISACommon.disableView(it)
            }
            // setOnClickListener keeps only the latest listener, so whichever of this and the one
            // in initListener runs last decides what tapping the date does.
            ivWorkingDate.setOnClickListener {
                MISACommon.disableView(it)
            }

            tvApproves.visibility = View.GONE
            tvRejected.visibility = View.GONE
            tvActived.visibility = View.GONE
            verticalViewer.visibility = View.GONE
            // Requests sent to me show approve and reject. My own requests show save and
            // save-as-draft instead.
            if (toMe) {
                btApproveOrDraft.visibility = View.VISIBLE
                btApprove.visibility = View.VISIBLE
                btReject.visibility = View.VISIBLE
                divider.visibility = View.VISIBLE

                btSave.visibility = View.GONE
                btnSendRequest.visibility = View.GONE
            } else {
                btApprove.visibility = View.GONE
                btReject.visibility = View.GONE
                btnSendRequest.visibility = View.GONE
                divider.visibility = View.GONE

                btSave.visibility = View.VISIBLE
                btSaveAsDraft.visibility = View.VISIBLE
            }
            // The option menu is always visible. Its content is chosen on click.
            ivOption.visibility = View.VISIBLE
        }
        initRvNoteImage()
        initTextView()
        if (arguments != null) {
            // This runs on every initView call, not only the first, so it overwrites the value
            // read above whenever arguments exist.
            changeShiftId = requireArguments().getInt(KeyIntent.CHANGE_SHIFT_ID)
        }
        // Bundle.getInt returns 0 for a missing key, so changeShiftId stays null only when there
        // are no arguments. An id of 0 still goes on to load.
        if (changeShiftId == null) {
            return
        }
        initBaseModel {
            bindView()
        }
    }

    private fun isDuplicateShift(): Boolean {
        // Two null IDs also count as duplicates, so a model with neither shift chosen shows the
        // duplicate toast on bind.
        return mChangeShiftAppEmployeeModel.workingShiftIDTo == mChangeShiftAppEmployeeModel.workingShiftIDFrom
    }

    //region call api: get base model
    fun initBaseModel(b: () -> Unit) {
        // Order is detail, then all shifts for the model's workingDate, then shifts by date. The
        // loader closes and b runs only after the third call answers.
        showDialogLoading()
        mPresenter.getChangeShiftIDApprovalByID(
            AppPreferences.cacheUserCAndB?.userInfo?.employeeID,
            changeShiftId ?: 0
        ) {
            // The model is replaced as a whole, so any unsaved edits to the previous object are
            // dropped.
            mChangeShiftAppEmployeeModel = it
            //region gọi api get list workingShift
            mPresenter.getListWorkingShift(
                mChangeShiftAppEmployeeModel.changeShiftID ?: 0,
                mChangeShiftAppEmployeeModel.workingDate ?: ""
            ) {
                listAllWorkingShift.clear()
                listAllWorkingShift.addAll(it)
                mPresenter.getListWorkingShiftByDate(
                    mChangeShiftAppEmployeeModel.workingDate ?: "",
                    changeShiftId
                ) {
                    hideDialogLoading()
                    b.invoke()
                }
            }
            //endregion
        }
    }
    //endregion

    //region call api: get detail
    override fun bindView() {
        with(requireView()) {
            //region bind imgNote
            if (mChangeShiftAppEmployeeModel.filesNote.isNotEmpty()) {
                rvImgNote.visibility = View.VISIBLE
                // The list is appended to and not cleared, so each bindView adds the current
                // filesNote on top of what is already shown.
                listNoteImageInput.addAll(mChangeShiftAppEmployeeModel.filesNote)
                noteImageInputAdapter?.notifyDataSetChanged()
            } else {
                rvImgNote.visibility = View.GONE
            }
            //endregion
        }

        //region viewVisibility
        if (state == EntityState.VIEW || state == EntityState.VIEW_AND_DO_NOTHING) {
            // disableAll is set here but never reset in this class, so a later editable state does
            // not clear it.
            mPresenter.disableAll = true
            requireView().btApproveOrDraft.visibility = View.GONE
        } else {
            requireView().btApproveOrDraft.visibility = View.VISIBLE
        }
        //endregion

        bindEmployee()
        bindWorkingDate()
        bindChanegDate()
        bindWorkingShiftNameFrom()
        bindWorkingShiftNameTo()
        bindEmployeeNameChange()
        bindNote()

        if (isDuplicateShift()) {
            MISACommon.showToastError(mActivity, getString(R.string.change_shift_duplicate_shift))
        }
    }

    /**
     * bind dữ liệu ghi chú
     */
    private fun bindNote() {
        requireView().edtNote.setText(mChangeShiftAppEmployeeModel.note)
    }


    /**
     * chỉnh sửa hiện thị mỗi người được thay đổi
     */
    private fun bindEmployeeNameChange() {
        with(requireView()) {
            tvEmployeeDesc.text =
                String.format(
                    "%s %s",
                    string(R.string.leave_application_change_shift_emp_desc),
                    mChangeShiftAppEmployeeModel.employeeName ?: ""
                )
        }
    }

    private var deleteNoteImageFunc: ((file: FileModel) -> Unit?)? = null
    private fun bindImgNote() {
        with(requireView()) {
            deleteNoteImageFunc =
                {
                    if (state != EntityState.VIEW && state != EntityState.VIEW_AND_DO_NOTHING) {
                        mPresenter.validateFiles(
                            if (it.ID == null) null else arrayListOf(it.ID),
                            null
                        ) {
                            listNoteImageInput.apply {
                                remove(it)
                                // filesNote now refers to the same list the adapter shows, so
                                // later removals change the model too.
                                mChangeShiftAppEmployeeModel.filesNote = this
                            }
                            setBackGroundButtonSave()
                        }
                    }
                }
        }
    }
    //endregion

    //region action
    fun showOptionToMe(): Boolean {
        // This compares against employeeID (the requester), not approvalToID as the option menu
        // does.
        return toMe && AppPreferences.cacheUserCAndB?.userInfo?.employeeID == mChangeShiftAppEmployeeModel.employeeID
    }
    //endregion

    //region validate
    /**
     * kiểm tra vào nút button lưu(lúc hiện nút ghi nháp)
     */
    private fun validateButtonSaveOrDraft(): Boolean {
        return true
    }

    /**
     * check có null ko
     */
    private fun checkHaveNotNullOfID(): Boolean {
        return true
    }
    //endregion

}
