package com.cyretro.c.amis.screen.main.personal.timekeeping.updatetimekeeper.addupdatetimekeeper

import android.graphics.PorterDuff
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.widget.PopupMenu
import androidx.core.content.ContextCompat
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.IBaseView
import com.cyretro.c.amis.base.fragments.BaseFragment
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.updatetimekeeper.UpdateTimekeeper
import com.cyretro.c.amis.data.enums.ELeaveApplicationStatus
import com.cyretro.c.amis.screen.main.personal.timekeeping.leaveapplication.EChooseEmployee

class AddUpdateTimeKeeperFragment :
    BaseFragment<IAddUpdateTimeKeeperFragment.IAddUpdateTimeKeeperFragmentPresenter>()
    , IBaseView,
    IAddUpdateTimeKeeperFragment.IAddUpdateTimeKeeperFragmentView {

    var updateTimeKeeperID: Int? = null
    var updateTimeKeeperWorkShift: UpdateTimeKeeperWorkShift? = null
    lateinit var updateTimekeeper: UpdateTimekeeper

    var mType = 0
    var whiteColor = 0
    var colorSendGray = 0
    var colorPrimary = 0
    private var adaper: SelectHourTimeKeeperAdapter? = null


    private fun initEvents() {
        try {
            focusNoteListener()
            // The empty listener makes the content area clickable, so taps on it are consumed
            // there.
            rlMainContent!!.setOnClickListener {}
            // The fragment is kept under this name and used as the receiver of showHour() in the
            // hour listeners below.
            val aUpdateTimeKeeper = this
            clDateNow!!.setOnClickListener {
                MISACommon.disableView(it)
                showDialogChooseDate()
            }
            clPersonAccept!!.setOnClickListener {
                chooseEmployee(getString(R.string.approver), true, EChooseEmployee.APPROVER)
            }
            // Tapping the label behaves like tapping its container.
            tvPersonAccept!!.setOnClickListener {
                clPersonAccept!!.performClick()
            }
            ivBackUpdate!!.setOnClickListener {
                MISACommon.disableView(it)
                navigator.popFragment()
                MISACommon.hideKeyBoard(mActivity)
            }
            clWorkShift!!.setOnClickListener {
                MISACommon.disableView(it)
                showListWorkShift()
            }
          tvShiftType!!.setOnClickListener {
                clWorkShift!!.performClick()
              MISACommon.disableView(it)
            }
            // The date container is disabled after its click has been forwarded, not the label
            // that was tapped.
            tvDateNow!!.setOnClickListener {
                clDateNow!!.performClick()
                MISACommon.disableView(clDateNow)
            }
            // Sending checks the start or break time range only when canSendNewUpdateTimeKeeper()
            // and isMisa() are both true. In every other case it sends with no range check. It
            // differs from the draft button only in the second argument, 1 here and 4 there.
            tvSendUpdateTimekeeper!!.setOnClickListener {
                MISACommon.disableView(it)
                if (null4Field()) {
                    showDialogNull4Field()
                } else if (canSendNewUpdateTimeKeeper() && isMisa()) {
                    if (inStartTimeRange() || inBreakTimeRange()) {
                        addEditUpdateTimekeeper(1, 1, 0)
                    } else {
                        showToastRangeNotValid()
                    }
                } else {
                    addEditUpdateTimekeeper(1, 1, 0)
                }
            }

            // Unlike sending, a draft is never saved when canSendNewUpdateTimeKeeper() is false.
            // Only the non-MISA branch skips the time range check.
            tvSaveDraftUpdateTime!!.setOnClickListener {
                MISACommon.disableView(it)
                if (null4Field()) {
                    showDialogNull4Field()
                } else if (!canSendNewUpdateTimeKeeper()) {
                    // The draft button stays disabled after this. Only the non-MISA branch below
                    // enables it again, so a later tap needs something else to re-enable it first.
                    tvSaveDraftUpdateTime!!.isEnabled = false
                } else if (!isMisa()) {
                    tvSaveDraftUpdateTime!!.isEnabled = true
                    // Tạo mới đơn cập nhật chấm công
                    addEditUpdateTimekeeper(1, 4, 0)
                } else if (inStartTimeRange() || inBreakTimeRange()) {
                    addEditUpdateTimekeeper(1, 4, 0)
                } else {
                    showToastRangeNotValid()
                }
            }

            etNote!!.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                override fun afterTextChanged(s: Editable?) {
                    // A note that is empty or only whitespace greys out the send icon. Any other
                    // text turns it blue.
                    if (s.toString().trim() == "") {
                        icSendNote!!.setColorFilter(
                                ContextCompat.getColor(
                                        mActivity,
                                        R.color.color_send_gray
                                )
                        )
                    } else {
                        icSendNote!!.setColorFilter(
                                ContextCompat.getColor(
                                        mActivity,
                                        R.color.colorPrimaryBlue
                                )
                        )
                    }
                }
            })
            // Editing keeps the existing updateTimekeeperID. A request with status 3 is
            // resubmitted as WAITING_APPROVE, any other status is kept, and a null status is sent
            // as 0.
            tvSaveEdit!!.setOnClickListener {
                MISACommon.disableView(it)
                if (null4Field()) {
                    showDialogNull4Field()
                } else {
                    // A status of 3 is sent again as waiting for approval
                    addEditUpdateTimekeeper(
                            2, (if (updateTimekeeper.status == 3) ELeaveApplicationStatus.WAITING_APPROVE.code
                    else updateTimekeeper.status) ?: 0, updateTimekeeper.updateTimekeeperID
                    )
                }
            }
            ivOptionUpdateTimeKeper!!.setOnClickListener {
                // initData() runs again on every tap, before the options menu is built.
                initData()
                val pop = PopupMenu(mActivity, ivOptionUpdateTimeKeper)
                pop.inflate(R.menu.view_detail_leave)
                // Gravity.END aligns the menu with the end edge of the option icon.
                pop.gravity = Gravity.END
                pop.setOnMenuItemClickListener { item ->
                    when (item.getItemId()) {
                        R.id.mnCancelTimekeeping -> {
                            MISACommon.hideKeyBoard(mActivity)
                            showConfirmCancelUpdateTimekeeper()
                            true
                        }
                        else -> false
                    }
                }
                pop.show()
            }

            icSendNote!!.setOnClickListener {
                resigtryFeedBack()
            }

            imgChooseImg!!.setOnClickListener {
                openImage()
            }

            tvNote!!.setOnClickListener {
                etReasonTimekeeper!!.requestFocus()
                etReasonTimekeeper!!.setSelection(
                        etReasonTimekeeper!!.text.length
                )
            }

            //validate Buttonm send
            etReasonTimekeeper!!.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(pChar: CharSequence?, pInt: Int, pInt14: Int, pInt15: Int) {
                }

                override fun onTextChanged(pChar: CharSequence?, pInt: Int, pInt14: Int, pInt15: Int) {
                }

                override fun afterTextChanged(pEditable: Editable?) {
                    // If validateButtonSend() throws, the send icon falls back to the gray tint
                    // using SRC_IN.
                    try {
                        validateButtonSend()
                    } catch (e: Exception) {
                        MISACommon.handleException(e)
                        icSendNote!!.setColorFilter(
                                ContextCompat.getColor(
                                        mActivity,
                                        R.color.color_send_gray
                                ), PorterDuff.Mode.SRC_IN
                        )
                    }
                }

            })
            //click time
            var mHour: Any? = null
            // Each of the four hour rows sets mType to its own EHourType before the picker is set
            // up and shown. The matching clear icon runs the same steps, so both edit the same
            // field.
            clHourStart!!.setOnClickListener {
                mType = EHourType.HOUR_START
                getAdapterClickSelectHour()
                aUpdateTimeKeeper.showHour()
                mHour = if (isNullOrEmpty(tvHourStart!!.text.toString().trim())) {
                    "07:00"
                } else {
                    tvHourStart!!.text.toString().trim()
                }
                setTimeHour()
            }
            // The clear icon repeats its row's steps in the same order. It only sets the hour to
            // an empty string instead of to the field's text or default.
            imgClearHourStart!!.setOnClickListener {
                mType = EHourType.HOUR_START
                getAdapterClickSelectHour()
                aUpdateTimeKeeper.showHour()
                mHour = ""
                setTimeHour()
            }

            tvHourStart!!.setOnClickListener {
                clHourStart!!.performClick()
            }
            clHourEndBetween!!.setOnClickListener {
                mType = EHourType.HOUR_END_BETWEEN
                getAdapterClickSelectHour()
                aUpdateTimeKeeper.showHour()
                mHour = if (isNullOrEmpty(tvHourEndBetween!!.text.toString().trim())) {
                    "11:30"
                } else {
                    tvHourEndBetween!!.text.toString().trim()
                }
                setTimeHour()
            }
            imgClearHourEndBetween!!.setOnClickListener {
                mType = EHourType.HOUR_END_BETWEEN
                getAdapterClickSelectHour()
                aUpdateTimeKeeper.showHour()
                mHour = ""
                setTimeHour()
            }
            tvHourEndBetween!!.setOnClickListener {
                clHourEndBetween!!.performClick()
            }
            clHourStartBetween!!.setOnClickListener {
                mType = EHourType.HOUR_START_BETWEEN
                getAdapterClickSelectHour()
                aUpdateTimeKeeper.showHour()
                mHour = if (isNullOrEmpty(tvHourStartBetween!!.text.toString().trim())) {
                    "13:00"
                } else {
                    tvHourStartBetween!!.text.toString().trim()
                }
                setTimeHour()
            }
            imgClearHourStartBetween!!.setOnClickListener {
                mType = EHourType.HOUR_START_BETWEEN
                getAdapterClickSelectHour()
                aUpdateTimeKeeper.showHour()
                mHour = ""
                setTimeHour()
            }
            tvHourStartBetween!!.setOnClickListener {
                clHourStartBetween!!.performClick()
            }
            clHourEnd!!.setOnClickListener {
                mType = EHourType.HOUR_END
                getAdapterClickSelectHour()
                aUpdateTimeKeeper.showHour()
                mHour = if (isNullOrEmpty(tvHourEnd!!.text.toString().trim())) {
                    "17:30"
                } else {
                    tvHourEnd!!.text.toString().trim()
                }
                setTimeHour()
            }
            imgClearHourEnd!!.setOnClickListener {
                mType = EHourType.HOUR_END
                getAdapterClickSelectHour()
                aUpdateTimeKeeper.showHour()
                mHour = ""
                setTimeHour()
            }
            tvHourEnd!!.setOnClickListener {
                clHourEnd!!.performClick()
            }
            tvTopSendUpdateTimekeeper!!.setOnClickListener {
                // Without a processApproveID the transfer sheet is never opened, and only an error
                // toast is shown.
                if (updateTimekeeper.processApproveID ==null){
                    MISACommon.showToastError(mActivity, getString(R.string.no_person_approve_transfer))
                    return@setOnClickListener
                }
                showBottomSheetTranferRegister(updateTimekeeper.processApproveID)
            }
            // Rejecting is blocked when required fields are empty or the request is already
            // APPROVED or REJECT. Both of those statuses show the same message.
            lnReject!!.setOnClickListener {
                if (null4Field()) {
                    showDialogNull4Field()
                    return@setOnClickListener
                }
                when (updateTimekeeper.status) {
                    ELeaveApplicationStatus.APPROVED.code -> {
                        MISACommon.showToastError(
                                mActivity,
                                getString(R.string.update_timekeeper_approved_cannot_reject)
                        )
                        return@setOnClickListener
                    }
                    ELeaveApplicationStatus.REJECT.code -> {
                        MISACommon.showToastError(
                                mActivity,
                                getString(R.string.update_timekeeper_approved_cannot_reject)
                        )
                        return@setOnClickListener
                    }
                    else -> {
                        // When a previous reasonCancel exists, the dialog opens prefilled with it.
                        // Otherwise it opens empty.
                        if (updateTimekeeper.reasonCancel.isNullOrEmpty()) {
                            DialogUtils.showAddNoteDialogRejectDisapprove(
                                    mActivity,
                                    title = getString(R.string.reason_for_rejecting_leave_application)
                            ) { _, note ->
                                if (isValidNote(note)) {
                                    // validate => gọi api
                                    if (note.length > Constants.MAX_LENGTH_NOTE_0) {
                                        mPresenter.updateTimekeeperReject(
                                                updateTimekeeper,
                                                note.substring(0, Constants.MAX_LENGTH_NOTE_0)
                                        )
                                    } else {
                                        mPresenter.updateTimekeeperReject(
                                                updateTimekeeper, note
                                        )
                                    }
                                    // cập nhật lại dữ liệu khi từ chối xong thành công
                                }
                            }
                        } else {
                            val note = updateTimekeeper.reasonCancel
                            val textNote = if (note.isNullOrEmpty()) {
                                getString(R.string.reason_for_rejecting_leave_application)
                            } else note
                            DialogUtils.showAddNoteDialogRejectDisapprove(
                                    mActivity,
                                    textNote,
                                    title = getString(R.string.reason_for_rejecting_leave_application)
                            ) { _, note ->
                                if (isValidNote(note)) {
                                    // validate => gọi api
                                    if (note.length > Constants.MAX_LENGTH_NOTE_0) {
                                        mPresenter.updateTimekeeperReject(
                                                updateTimekeeper,
                                                note.substring(0, Constants.MAX_LENGTH_NOTE_0)
                                        )
                                    } else {
                                        mPresenter.updateTimekeeperReject(
                                                updateTimekeeper, note
                                        )
                                    }
                                    // cập nhật lại dữ liệu khi từ chối xong thành công
                                }
                            }
                        }
                    }
                }
            }

            // Approval follows the same status rule as rejection. It asks for confirmation and
            // sends an empty note.
            lnApprove!!.setOnClickListener {
                if (null4Field()) {
                    showDialogNull4Field()
                    return@setOnClickListener
                }
                when (updateTimekeeper.status) {
                    ELeaveApplicationStatus.APPROVED.code -> {
                        MISACommon.showToastError(
                                mActivity,
                                getString(R.string.update_timekeeper_approved_cannot_approved)
                        )
                        return@setOnClickListener
                    }
                    ELeaveApplicationStatus.REJECT.code -> {
                        MISACommon.showToastError(
                                mActivity,
                                getString(R.string.update_timekeeper_approved_cannot_approved)
                        )
                        return@setOnClickListener
                    }
                    else -> {
                        DialogUtils.showConfirmDialog(
                                mActivity = mActivity,
                                iconId = R.drawable.icon_confirm_update_timekeeper,
                                title = getString(R.string.approve_register),
                                msg = getString(R.string.msg_confirm_approve_leave_application),
                                leftMessage = getString(R.string.cancel),
                                leftEvent = { dialog ->
                                    dialog.dismiss()
                                },
                                rightMessage = getString(R.string.approve),
                                rightEvent = {
                                    performApproveUpdateTimekeeper(updateTimekeeper, "")
                                },
                                isBold = true
                        )

                    }

                }
            }

            lnTransfer!!.setOnClickListener {
                // A transfer is allowed only while the request is WAITING_APPROVE.
                if (updateTimekeeper.status != ELeaveApplicationStatus.WAITING_APPROVE.code){
                    MISACommon.showToastError(
                            mActivity,
                            getString(R.string.status_leave_not_available_call_transfer)
                    )
                    return@setOnClickListener
                }
                // listCC is rebuilt from listCCID, and each EmployeeV2 has only employeeID set.
                // When listCCID is null, any existing listCC is left unchanged.
                if (updateTimekeeper.listCCID != null) {
                    val lstTranfer = ArrayList<EmployeeV2>()
                    for (itemCC in updateTimekeeper.listCCID!!) {
                        val e = EmployeeV2()
                        e.employeeID = itemCC
                        lstTranfer.add(e)
                    }
                    updateTimekeeper.listCC = lstTranfer
                }
                val bundle = Bundle()
                // The transfer screen receives the result of deepCopy() instead of the object this
                // fragment keeps editing.
                bundle.putSerializable(Constants.KEY_DATA, updateTimekeeper.deepCopy())
                mActivity.navigator.openTransferRequestFragment(bundle, this)
            }
        } catch (e: Exception) {
            // Any exception while the listeners are being set is only passed to handleException,
            // so every listener after the failing line stays unset and those controls do nothing.
            MISACommon.handleException(e)
        }

    }

}
