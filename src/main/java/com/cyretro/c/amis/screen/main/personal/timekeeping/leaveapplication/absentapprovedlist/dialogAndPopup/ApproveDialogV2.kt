/*
 * Shows a confirmation dialog that, on Accept, sends the attendance IDs of the given leave
 * applications to the timesheet service in one approval request. The response callbacks decide
 * what follows. Success posts a count event and notifies the caller. A leave-day warning notifies
 * the caller and may open a dialog listing the warnings. A duplicate warning sets a flag that
 * onFinish turns into the optional duplicate callback. Failure, over-limit and invalid-approver
 * responses close the dialog and show a message instead.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.leaveapplication.absentapprovedlist.dialogAndPopup

import android.view.View
import android.widget.TextView
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.BaseDialogFragment
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.ApproveRejectAttendanceParam
import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.LeaveApplicationEntity
import com.cyretro.c.amis.data.enums.ELeaveApplicationStatus
import com.cyretro.c.amis.data.response.base.WarningLeaveDay
import com.cyretro.c.amis.listener.ICallbackResponse
import com.cyretro.c.amis.screen.main.personal.timekeeping.UpdateCountRequestEvent
import com.cyretro.c.amis.screen.main.personal.timekeeping.approvaldialog.ApproveFailDialog
import com.cyretro.c.amis.screen.main.personal.timekeeping.leaveapplication.addeditabsent.ModernDialogInfo
import com.cyretro.c.amis.services.timesheet.TimeSheetServiceRetrofit
import org.greenrobot.eventbus.EventBus

class ApproveDialogV2(
    private val listAttendance: ArrayList<LeaveApplicationEntity>,
    private val callBackSuccess: () -> Unit,
    private val callBackWarningDuplicate: (() -> Unit)? = null
) : BaseDialogFragment() {

    /**
     * Set only by onWarningDuplicateAttendace and read in onFinish to decide whether
     * callBackWarningDuplicate is invoked.
     */
    var isWarningDuplicateAttendace = false
    /**
     * Passed as the first argument to ApproveFailDialog when leave-day warnings are shown.
     */
    var showWarningRcv: Boolean = true

    /**
     * phê duyệt bản ghi
     */
    private fun approve() {
        try {
            // Builds a semicolon-separated ID list: attendances with IDs 5 and 9 give "5;9;",
            // trimmed to "5;9". Entries without an attendance are skipped, and an attendance with
            // a null ID contributes 0.
            var ids = ""
            listAttendance.filter { it.attendance != null }.forEach {
                ids += "${it.attendance?.attendanceID ?: 0};"
            }
            // Removes the trailing separator; an empty list stays "" because the isEmpty guard
            // skips the trim.
            ids = if (ids.isEmpty()) "" else ids.dropLast(1)
            val approveParam = ApproveRejectAttendanceParam(
                ids,
                ELeaveApplicationStatus.APPROVED.code
            )
            val api = TimeSheetServiceRetrofit.newInstance()
            // The request runs through model.async and is tied to compositeDisposable, so its
            // result arrives only through the callbacks below.
            model
                .async(
                    compositeDisposable, api.approveOrRejectAttendance(approveParam),
                    object : ICallbackResponse<Boolean> {
                        override fun onStart() {
                            super.onStart()
                            this@ApproveDialogV2.showDialogLoading()
                        }

                        override fun onSuccess(data: Boolean?) {
                            // The event is posted on the default EventBus before hiding the loader
                            // and notifying the caller.
                            EventBus.getDefault().post(UpdateCountRequestEvent())
                            this@ApproveDialogV2.hideDialogLoading()
                            this@ApproveDialogV2.callBackSuccess.invoke()
                            this@ApproveDialogV2.dismiss()
                        }
                        override fun onWarningLeaveDayAttendance(attendance: ArrayList<WarningLeaveDay>?) {
                            this@ApproveDialogV2.hideDialogLoading()
                            // The caller is notified of success even when the server returns
                            // leave-day warnings.
                            callBackSuccess.invoke()
                            dismiss()
                            // The warning list is shown only when MISACommon.isMisa() is true and
                            // the list is non-null; otherwise the dialog just closes.
                            if (MISACommon.isMisa() && attendance != null) {
                                ApproveFailDialog(
                                    showWarningRcv,
                                    attendance
                                ).show(parentFragmentManager)
                            }
                        }
                        override fun onWarningDuplicateAttendace(message: String?) {
                            super.onWarningDuplicateAttendace(message)
                            this@ApproveDialogV2.hideDialogLoading()
                            // This callback does not dismiss; closing and the duplicate callback
                            // are left to onFinish.
                            isWarningDuplicateAttendace = true
                        }

                        override fun onFinish() {
                            super.onFinish()
                            this@ApproveDialogV2.hideDialogLoading()
                            // The flag set by the duplicate warning gives the caller the duplicate
                            // callback here; success has already called back, failure calls none.
                            if (isWarningDuplicateAttendace)
                                callBackWarningDuplicate?.invoke()
                            this@ApproveDialogV2.dismiss()
                        }

                        override fun onFail(data: String?) {
                            // Failure closes the dialog and shows a generic error; neither caller
                            // callback is invoked.
                            this@ApproveDialogV2.dismiss()
                            this@ApproveDialogV2.showMessage(getString(R.string.ApplicationError))
                            this@ApproveDialogV2.hideDialogLoading()
                        }

                        override fun onOverLimitSend(data: Any?) {
                            this@ApproveDialogV2.dismiss()
                            this@ApproveDialogV2.hideDialogLoading()
                            // The server payload is passed on unchanged; onLimitSend decides how
                            // to read it.
                            this@ApproveDialogV2.onLimitSend(data)
                        }

                        override fun onInvalidApproverRequest() {
                            this@ApproveDialogV2.dismiss()
                            this@ApproveDialogV2.hideDialogLoading()
                            this@ApproveDialogV2.onInvalidApprover()
                        }
                    })
        } catch (ex: Exception) {
            // An exception while building or sending the request is reported and the dialog closes
            // without calling back.
            MISACommon.handleException(ex)
            dismiss()
        }
    }

    /**
     * Shows an information dialog on the parent fragment manager, since this dialog has already
     * been dismissed.
     */
    private fun onInvalidApprover() {
        try {
            val dialog = ModernDialogInfo.newInstance(
                getString(R.string.notification),
                getString(R.string.invalid_approver_request)
            )
            dialog.show(parentFragmentManager)
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    private fun onLimitSend(data: Any?) {
        try {
            // A null payload shows nothing.
            if (data == null) return
            // Only a Double is read as the limit, so 3.0 shows 3. Any other type shows 0.
            val limithit = if (data is Double) data.toInt() else 0
            val dialog = ModernDialogInfo.newInstance(
                getString(R.string.notification),
                String.format(getString(R.string.limit_send_absent), limithit)
            )
            dialog.show(parentFragmentManager)
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    override fun getLayoutWidth(): Int {
        // The width is the screen width minus the _36sdp dimension, which leaves a margin at the
        // sides.
        return MISACommon.getScreenWidth(requireContext()) - resources.getDimensionPixelOffset(R.dimen._36sdp)
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_approve_attendance
    }

    override fun initView(view: View) {
        try {
            val dialog = dialog
            // Touches outside do not close the dialog, so it closes only through Cancel or a
            // request outcome.
            dialog?.setCanceledOnTouchOutside(false)
            requireView().findViewById<TextView>(R.id.tvCancel).setOnClickListener {
                this@ApproveDialogV2.dismiss()
            }
            requireView().findViewById<TextView>(R.id.tvAccept).setOnClickListener {
                // Each tap on Accept starts a new approval request with the same ID list.
                this@ApproveDialogV2.approve()
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }
}
