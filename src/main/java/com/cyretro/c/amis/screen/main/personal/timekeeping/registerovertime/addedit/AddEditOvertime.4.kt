package com.cyretro.c.amis.screen.main.personal.timekeeping.registerovertime.addedit

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.SwitchCompat
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.fragments.BaseFragment
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.customview.TextViewWithTitle
import com.cyretro.c.amis.customview.dialogs.DialogMessage
import com.cyretro.c.amis.data.entities.overtime.OverTime
import com.cyretro.c.amis.data.enums.ELeaveApplicationStatus
import com.cyretro.c.amis.data.enums.EntityState
import com.cyretro.c.amis.extensions.isNullOrEmptyOrBlankValue
import com.cyretro.c.amis.keyboard.KeyboardVisibilityEvent

class AddEditOvertime : BaseFragment<AddEditOvertimePresenter>(), IAddEditOvertime.IView {

    var mOverTime: OverTime? = null

    private var mRefreshConsumer: (() -> Unit)? = null

    /**
     * This is compared against the EntityState values. It decides below whether the form is
     * editable or read-only, so it must be set before initListener runs.
     */
    var state = 1

    var totalHour: String? = null

    /**
     * This is the base total used when mOverTime has no totalHour. Typed break hours are
     * subtracted from it.
     */
    var totalBreakTimeSheet: Double? = null

    private var mIsmIsSupportBiometric: Boolean = false

    /**
     * Every lookup goes through requireView(), so this must run only after the view exists. The
     * try covers only the binding. Exceptions thrown later inside the click or text callbacks are
     * not caught here.
     */
    private fun initListener() {
        try {
            requireView().findViewById<AppCompatImageView>(R.id.imgChooseImg)
                .setOnClickListener { onChooseImageClick(it) }
            requireView().findViewById<SwitchCompat>(R.id.swExceptInteriorTime)
                .setOnClickListener { onExceptInteriorTimeClick(it) }
            requireView().findViewById<RelativeLayout>(R.id.rlOtInWorkingShift)
                .setOnClickListener { onOtInWorkingShiftClick(it) }
            requireView().findViewById<RelativeLayout>(R.id.rlWorkingShift)
                .setOnClickListener { onWorkingShiftClick(it) }
            requireView().findViewById<TextView>(R.id.tvSend2)
                .setOnClickListener { onSend2Click(it) }
            requireView().findViewById<ImageView>(R.id.icSendNote)
                .setOnClickListener { onSendNoteClick(it) }
            requireView().findViewById<TextView>(R.id.tvNote)
                .setOnClickListener { onFirstNoteClick(it) }

            requireView().findViewById<TextView>(R.id.tvSave).setOnClickListener {
                // Saving needs a non-null mOverTime. The refresh callback runs right after the
                // save call is made.
                addEditOvertime(mOverTime!!)
                mRefreshConsumer?.invoke()
            }

            requireView().findViewById<RelativeLayout>(R.id.rlToolbar)
                .setOnClickListener { onToolbarClick(it) }
            requireView().findViewById<AppCompatImageView>(R.id.ivBack).setOnClickListener {
                MISACommon.hideKeyBoard(requireContext())
                navigator.popFragment()
            }
            requireView().findViewById<TextView>(R.id.tvSend).setOnClickListener {
                if (canSendNewOverTime()) {
                    if (MISACommon.isMisa()) {
                        // Sending is refused when break hours fall outside 0..totalHour. For
                        // example, a total of 3 with a break of 4 is rejected. Both presenter
                        // values must already be set, or the !! throws.
                        if (mPresenter.breakHour!! < 0 || mPresenter.breakHour!! > mPresenter.totalHour!!) {
                            MISACommon.showToastError(
                                mActivity, getString(R.string.validate_total_hour)
                            )
                            return@setOnClickListener
                        }
                    }

                    // With no overtime employees the user must confirm first. The status changes
                    // to waiting-for-approval only on accept, so cancelling leaves the request
                    // unchanged.
                    if (mOverTime?.overTimeEmployees.isNullOrEmpty()) {
                        DialogMessage.newInstance(
                            null, getString(R.string.confirm_send_ot), true
                        ).apply {
                            // The status is set before saving so that the saved request is the one
                            // submitted for approval.
                            setOnClickAccept {
                                mOverTime?.apply {
                                    status = ELeaveApplicationStatus.WAITING_APPROVE.code
                                }
                                mOverTime?.run {
                                    addEditOvertime(this)
                                }
                            }
                        }.show(requireFragmentManager())
                    } else {
                        // With employees present the request is submitted straight away, without a
                        // confirmation dialog.
                        mOverTime?.apply {
                            status = ELeaveApplicationStatus.WAITING_APPROVE.code
                        }
                        addEditOvertime(mOverTime!!)
                    }
                }
            }
            requireView().findViewById<TextView>(R.id.tvSaveDraft)
                .setOnClickListener { onSaveDraftClick(it) }
            requireView().findViewById<TextView>(R.id.tvNote)
                .setOnClickListener { onNoteClick(it) }

            // Keyboard visibility is observed on the hosting activity, not on this fragment's
            // view.
            KeyboardVisibilityEvent.setEventListener(mActivity) { onKeyboardVisibilityChanged(it) }
            requireView().findViewById<LinearLayout>(R.id.lnReject)
                .setOnClickListener { onRejectClick(it) }
            requireView().findViewById<LinearLayout>(R.id.lnApprove)
                .setOnClickListener { onApproveClick(it) }
            requireView().findViewById<LinearLayout>(R.id.lnTransfer)
                .setOnClickListener { onTransferClick(it) }
            requireView().findViewById<ImageView>(R.id.ivOption)
                .setOnClickListener { onOptionClick(it) }

            // Only a request being added or edited can be changed; otherwise the form is read-only
            if (state == EntityState.ADD || state == EntityState.EDIT) {
                // Every edit to the reason is copied into mOverTime and then re-checks whether
                // sending is allowed.
                requireView().findViewById<EditText>(R.id.etReason).addTextChangedListener(object :
                    TextWatcher {
                    override fun beforeTextChanged(
                        s: CharSequence?,
                        start: Int,
                        count: Int,
                        after: Int
                    ) {
                    }

                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    }

                    override fun afterTextChanged(editable: Editable?) {
                        mOverTime?.run {
                            reason = editable.toString()
                        }
                        validateButtonSendNewOvertime()
                    }
                })
                requireView().findViewById<TextViewWithTitle>(R.id.tvBreakTimeSheet)
                    .setOnClickListener { onBreakTimeSheetClick(it) }
                requireView().findViewById<TextViewWithTitle>(R.id.tvTime)
                    .setOnClickListener { onTimeClick(it) }
                requireView().findViewById<TextViewWithTitle>(R.id.tvApprover)
                    .setOnClickListener { onApproverClick(it) }
                requireView().findViewById<TextViewWithTitle>(R.id.tvOTEmployee)
                    .setOnClickListener { onOTEmployeeClick(it) }
                // Recomputes the total hours whenever the number of break hours changes
                requireView().findViewById<EditText>(R.id.etNumberOfBreakTimeSheet).addTextChangedListener(object :
                    TextWatcher {
                    override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {
                    }

                    override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {
                    }

                    override fun afterTextChanged(s: Editable?) {
                        // An empty break field sets the shown total back to the stored totalHour,
                        // or to totalBreakTimeSheet when that is null. It also resets the
                        // presenter total to totalBreakTimeSheet.
                        if (s.isNullOrEmptyOrBlankValue()) {
                            if (state == EntityState.EDIT) {
                                mOverTime?.breakHour?.let { breakHour ->
                                    requireView().findViewById<TextViewWithTitle>(R.id.tvTotalHour)
                                        .setContent(mOverTime?.totalHour?.plus(breakHour).toString())
                                }
                                mPresenter.breakHour = mOverTime?.breakHour?.let { breakHour ->
                                    mOverTime?.totalHour?.plus(breakHour)
                                }
                            }
                            if (mOverTime?.totalHour != null) {
                                requireView().findViewById<TextViewWithTitle>(R.id.tvTotalHour)
                                    .setContent(mOverTime?.totalHour.toString())
                            } else {
                                requireView().findViewById<TextViewWithTitle>(R.id.tvTotalHour)
                                    .setContent(totalBreakTimeSheet.toString())
                            }
                            mPresenter.totalHour = totalBreakTimeSheet
                        } else {
                            // Only the changeable states recompute totals. The view states leave
                            // the shown total as it is.
                            if (state != EntityState.VIEW && state != EntityState.VIEW_AND_DO_NOTHING) {
                                if (state == EntityState.EDIT) {
                                    // In edit mode the stored break is added back before the newly
                                    // typed break is subtracted. For example, total 6 and stored
                                    // break 1 with 2 typed gives 6 + 1 - 2 = 5. With no stored
                                    // break it is 6 - 2 = 4.
                                    if (mOverTime?.breakHour == null) {
                                        numberBreakHour = mOverTime?.totalHour?.minus(s.toString().toDouble())
                                    } else {
                                        numberBreakHour = mOverTime?.breakHour?.let { breakHour ->
                                            mOverTime?.totalHour?.let { totalHour ->
                                                totalHour + breakHour - s.toString().toDouble()
                                            }
                                        }
                                    }
                                    if (s.isNullOrEmptyOrBlankValue()) {
                                        requireView().findViewById<TextViewWithTitle>(R.id.tvTotalHour)
                                            .setContent(mOverTime?.totalHour.toString())
                                    } else {
                                        requireView().findViewById<TextViewWithTitle>(R.id.tvTotalHour)
                                            .setContent(numberBreakHour.toString())
                                    }
                                    // The presenter receives the typed break and the derived total
                                    // together, so that both stay in step for the send check.
                                    mPresenter.breakHour = s.toString().toDouble()
                                    mPresenter.totalHour = numberBreakHour
                                }
                                // A non-null totalBreakTimeSheet overrides the edit-mode result.
                                // For example, 8 with 1.5 typed gives 6.5. When it is null, the
                                // value computed above, or the previous one, is kept.
                                totalBreakTimeSheet?.let { total ->
                                    numberBreakHour = total - s.toString().toDouble()
                                }
                                requireView().findViewById<TextViewWithTitle>(R.id.tvTotalHour)
                                    .setContent(numberBreakHour.toString())
                                mPresenter.breakHour = s.toString().toDouble()
                                mPresenter.totalHour = numberBreakHour
                                if (mIsmIsSupportBiometric) {
                                    setTextNumberOfBreakTimeSheet(s.toString().toDouble())
                                }
                            }
                        }
                    }
                })
            } else {
                // Read-only form: the switch and inputs stop responding, and the navigation icons
                // and required-field stars are hidden. The reason title is also swapped for its
                // read-only text.
                requireView().findViewById<SwitchCompat>(R.id.swExceptInteriorTime)
                    .setClickable(false)
                requireView().findViewById<EditText>(R.id.etNumberOfBreakTimeSheet)
                    .setFocusable(false)
                requireView().findViewById<EditText>(R.id.etNumberOfBreakTimeSheet)
                    .setClickable(false)
                requireView().findViewById<EditText>(R.id.etReason).setFocusable(false)
                requireView().findViewById<EditText>(R.id.etReason).setClickable(false)
                requireView().findViewById<TextViewWithTitle>(R.id.tvOTEmployee).setIconNavigateVisible(false)
                requireView().findViewById<TextViewWithTitle>(R.id.tvApprover).setIconNavigateVisible(false)
                requireView().findViewById<TextViewWithTitle>(R.id.tvTime).setIconNavigateVisible(false)
                requireView().findViewById<TextViewWithTitle>(R.id.tvBreakTimeSheet).setIconNavigateVisible(false)
                requireView().findViewById<TextViewWithTitle>(R.id.tvOTEmployee).showRedStar(false)
                requireView().findViewById<TextViewWithTitle>(R.id.tvApprover).showRedStar(false)
                requireView().findViewById<TextViewWithTitle>(R.id.tvTime).showRedStar(false)
                requireView().findViewById<TextView>(R.id.tvReasonTitle).text = getString(R.string.reason_ot_)
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

}
