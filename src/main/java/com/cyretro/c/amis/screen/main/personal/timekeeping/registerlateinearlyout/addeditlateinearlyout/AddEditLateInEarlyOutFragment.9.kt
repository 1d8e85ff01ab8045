package com.cyretro.c.amis.screen.main.personal.timekeeping.registerlateinearlyout.addeditlateinearlyout;

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.IBaseView
import com.cyretro.c.amis.base.fragments.BaseFragment
import com.cyretro.c.amis.common.DateTimeUtil
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.file.FileModel
import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.Note
import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.WorkingShiftEntity
import com.cyretro.c.amis.data.entities.registerlateinearlyout.LateInEarlyOut
import com.cyretro.c.amis.data.entities.timesheet.ApplicationProcessApproval
import com.cyretro.c.amis.data.enums.ELeaveApplicationStatus
import com.cyretro.c.amis.data.enums.EntityState
import com.cyretro.c.amis.data.param.lateinearlyoutparam.AddEditLateInEarlyOutParam
import com.cyretro.c.amis.data.storage.sharef.AppPreferences
import com.cyretro.c.amis.events.ReloadDataFormEvent
import com.cyretro.c.amis.screen.main.personal.timekeeping.note.NoteFragmentForAllApplication
import com.cyretro.c.amis.screen.main.personal.timekeeping.note.NoteInputImageAdapter
import com.cyretro.c.amis.screen.main.personal.timekeeping.registerlateinearlyout.addeditlateinearlyout.popupanddialog.DialogWorkingShift
import java.util.Date
import org.greenrobot.eventbus.EventBus

/**
 * Screen for adding, editing or viewing a late-in/early-out request, including its notes, working
 * shift choice and approval actions.
 */
class AddEditLateInEarlyOutFragment() : BaseFragment<IAddEditLateInEarlyOut.IAddEditLateInEarlyOutPresenter>(), IBaseView,
    IAddEditLateInEarlyOut.IAddEditLateInEarlyOutView {
    lateinit var mAddEditLateInEarlyOutParam: AddEditLateInEarlyOutParam

    internal lateinit var mLateInEarlyOut: LateInEarlyOut
    private var state: Int = EntityState.ADD
    /**
     * Null until a shift is picked in the shift dialog; set together with mWorkingShiftName.
     */
    private var mWorkingShiftID: StringBuilder? = null
    private var mWorkingShiftName: StringBuilder? = null
    var consumer: (() -> Unit)? = null
    private var listWork = arrayListOf<WorkingShiftEntity>()
    var noteFragment: NoteFragmentForAllApplication? = null
    var mTypeIntent: Int? = null

    var listNoteImageInput: ArrayList<FileModel> = arrayListOf()
        private set

    var editNote: Note? = null
    var onClickChooseImageComment: Boolean = false
        private set

    var notePage: Int = 1
        private set

    var mProcess: ApplicationProcessApproval? = null

    internal var ofMe: Boolean? = false

    var noteImageInputAdapter: NoteInputImageAdapter? = null

    /**
     * Locks every input for read-only viewing, then styles the status banner from
     * mLateInEarlyOut.status, so mLateInEarlyOut must already be set.
     */
    private fun setUpViewWhenStateIsView() {
        tvTitle.text = getString(R.string.late_in_early_out_title)
        tvDate.isEnabled = false
        csDate.isEnabled = false
        edtLateStart.isEnabled = false
        edtEarlyOutBreak.isEnabled = false
        edtLateInBreak.isEnabled = false
        edtEarlyOutEnd.isEnabled = false
        tvApplyFor.isEnabled = false
        clApplyFor.isEnabled = false
        tvApplyShift.isEnabled = false
        clApplyShift.isEnabled = false
        tvApproval.isEnabled = false
        clApproval.isEnabled = false
        tvRelater.isEnabled = false
        clRelater.isEnabled = false
        edtReason.isEnabled = false
        ivDate.visibility = View.GONE
        ivApplyFor.visibility = View.GONE
        ivApplyShift.visibility = View.GONE
        ivApproval.visibility = View.GONE
        ivRelater.visibility = View.GONE
        // Shown whenever the requester/approver role is known; the APPROVED and REJECTED branches
        // below hide it again.
        ivOption.visibility = if (ofMe != null) View.VISIBLE else View.GONE
        rlStatus.visibility = View.VISIBLE
        rlBottomButtonLateInEarlyOut.visibility = View.GONE
        rlSend.visibility = View.GONE

        checkDisplayAction()
        clApplyShift.background = resources.getDrawable(R.drawable.view_button_selector_grey)


        // Only NOT_SEND shows the send row. Any other status keeps the GONE set above, and an
        // unknown status leaves the banner text and colours unchanged.
        when (ELeaveApplicationStatus.enumOf(mLateInEarlyOut.status)) {
            ELeaveApplicationStatus.WAITING_APPROVE -> {
                tvStatus.text = getString(R.string.waiting_approve)
                tvStatus.setTextColor(mActivity.resources.getColor(R.color.color_text_blue))
                rlStatus.setBackgroundColor(mActivity.resources.getColor(R.color.color_blue_background))
                rlSend.visibility = View.GONE
            }
            ELeaveApplicationStatus.NOT_SEND -> {
                tvStatus.text = getString(R.string.not_send)
                tvStatus.setTextColor(mActivity.resources.getColor(R.color.color_text_gray2))
                rlStatus.setBackgroundColor(mActivity.resources.getColor(R.color.color_gray_background))
                rlSend.visibility = View.VISIBLE
            }
            ELeaveApplicationStatus.APPROVED -> {
                ivOption.visibility = View.GONE
                tvStatus.text = getString(R.string.approved)
                tvStatus.setTextColor(mActivity.resources.getColor(R.color.color_text_green))
                rlStatus.setBackgroundColor(mActivity.resources.getColor(R.color.color_green_background))
                rlSend.visibility = View.GONE
            }
            ELeaveApplicationStatus.REJECTED -> {
                ivOption.visibility = View.GONE
                tvStatus.text = getString(R.string.rejected)
                tvStatus.setTextColor(mActivity.resources.getColor(R.color.color_text_red))
                rlStatus.setBackgroundColor(mActivity.resources.getColor(R.color.color_red_background))
                rlSend.visibility = View.GONE
            }
            else -> {
            }
        }


    }

    /**
     * typeAddOrEdit is passed through to the dialog unchanged.
     */
    private fun showListWorkShift(typeAddOrEdit: Int) {
        try {
            // Deep copy of the shift list handed to the dialog
            val json = Gson().toJson(listWork)

            val parseType = object : TypeToken<ArrayList<WorkingShiftEntity>>() {}.type
            // If the copy cannot be parsed, no dialog is shown.
            val listParse = MISACommon.convertJsonToList<WorkingShiftEntity>(json, parseType)
            listParse?.let {
                val dialog = DialogWorkingShift.newInstance(
                    typeAddOrEdit, it
                ) { mWorkingShiftID, mWorkingShiftName, listWorkingShift ->
                    val json = Gson().toJson(listWorkingShift)
                    val type = object : TypeToken<ArrayList<WorkingShiftEntity>>() {}.type
                    val call = MISACommon.convertJsonToList<WorkingShiftEntity>(json, type)
                    // A result that cannot be parsed empties the list rather than keeping the
                    // previous one.
                    listWork = call ?: arrayListOf()
                    // The lambda parameters shadow these fields, so `this.` is required.
                    this.mWorkingShiftID = mWorkingShiftID
                    this.mWorkingShiftName = mWorkingShiftName
                    tvApplyShift.text = mWorkingShiftName
                    validateButtonSendNewOvertime()
                }
                dialog.show(requireFragmentManager())
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun validateButtonSendNewOvertime() {
        try {
            // Send and save-draft are always enabled or disabled together; 0.5 alpha marks the
            // disabled state.
            if (canSendNewUpdateTimeKeeper()) {
                tvSendLateInEarlyOut.isEnabled = true
                tvSendLateInEarlyOut.alpha = 1f
                tvSaveDraft.isEnabled = true
                tvSaveDraft.alpha = 1f
            } else {
                tvSendLateInEarlyOut.isEnabled = false
                tvSendLateInEarlyOut.alpha = 0.5f
                tvSaveDraft.isEnabled = false
                tvSaveDraft.alpha = 0.5f
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }


    private fun validateImageSend() {
        try {
            etNote.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                    icSendNote.setColorFilter(
                        if (s.toString().trim() == "") resources.getColor(
                            R.color.color_send_gray
                        ) else resources.getColor(R.color.colorPrimaryBlue)
                    )
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            })
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }

    }

    override fun addNewLateInEarlyOutSuccess() {
        try {
            mPresenter.saveToUserOption(mAddEditLateInEarlyOutParam)
            addLocalCacheCnBUserOption(mAddEditLateInEarlyOutParam)
            // The order differs by entry point: when mTypeIntent is 1 the screen is popped before
            // the callback runs, otherwise the callback runs first and the keyboard is hidden.
            if (mTypeIntent != null && mTypeIntent == 1) {
                navigator.popFragment()
                consumer?.invoke()
            } else {
                consumer?.invoke()
                navigator.popFragment()
                MISACommon.hideKeyBoard(mActivity)
            }

            // Posted on both paths, after navigation, so list screens reload.
            EventBus.getDefault().post(ReloadDataFormEvent())
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * When MISACommon.isMisa() is true the callback runs at once and mProcess keeps its current
     * value; otherwise it runs only after the process setting is loaded into mProcess.
     */
    fun checkProcess(consumer: () -> Unit) {
        if (MISACommon.isMisa().not()) {
            mPresenter.getLateInEarlyOutProcessSetting {
                mProcess = it
                consumer()
            }
        } else consumer()
    }

    fun convertDateToString(date: Date?): String? {
        // Produces local time down to milliseconds, e.g. "yyyy-MM-dd'T'HH:mm:ss.SSS" with no zone
        // suffix.
        return DateTimeUtil.convertDateToString(date, "yyyy-MM-dd'T'HH:mm:ss.SSS")
    }

    override fun deleteLateInEarlyOutFailed() {
        showMessage(getString(R.string.ApplicationError))
    }

    override fun deleteLateInEarlyOutSuccess() {
        try {
            navigator.popFragment()
            EventBus.getDefault().post(ReloadDataFormEvent())
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun getDetailLateInEarlyOutSuccess(response: LateInEarlyOut) {
        try {
            response.apply {
                // A missing ID means the record no longer exists, so the user is told and the
                // screen is closed.
                if (lateInEarlyOutID == null) {
                    MISACommon.showToastError(
                        mActivity, getString(R.string.attendance_not_exist)
                    )
                    navigator.popFragment()
                }
                // Work out whether the current user is the requester or the approver
                if (ofMe == null) {
                    // The role is decided only once, while ofMe is still null. If the user is
                    // neither the requester nor the approver, it stays null.
                    val employeeCook = AppPreferences.getCacheUserCAndB()?.userInfo
                    if (employeeCook?.employeeID == response.employeeID) {
                        ofMe = false
                    } else if (employeeCook?.employeeID == response.approvalToID) {
                        ofMe = true
                        // The avatar block is shown only for the approver.
                        clAvatar.visibility = View.VISIBLE
                    }
                    ivOption.visibility = View.GONE
                    lnNote.visibility = View.GONE
                }
                // Must be assigned before the display calls below, which read it.
                mLateInEarlyOut = response
                mLateInEarlyOut.notes = response.notes
                displayAction()
                displayNotes()
                setDataView()
                if (state == EntityState.VIEW) {
                    // Runs after setDataView so that the read-only state overrides whatever
                    // setDataView enabled.
                    setUpViewWhenStateIsView()
                }
                noteFragment?.setFullNote_(mLateInEarlyOut.notes)
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun getListWorkingShiftSuccess(listItem: ArrayList<WorkingShiftEntity>?, type: Int?) {
        try {
            // A null result leaves the shift list empty.
            listWork.clear()
            listItem?.let {
                listWork = listItem
            }

        } catch (e: Exception) {
            MISACommon.handleException(e)
        }

    }


}
