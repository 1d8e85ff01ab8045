/*
 * A confirmation dialog that approves a batch of leave applications in a single request. Tapping
 * Accept joins the attendance IDs into one semicolon-separated string and sends it with the
 * approved status code through model.async. The callback object then routes each server outcome to
 * a reaction: refresh counts and notify the caller, show an info or fail dialog, or show an error
 * message. Tapping Cancel just closes the dialog.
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

class ApproveDialog(private val listAttendance: ArrayList<LeaveApplicationEntity>,
                    private val callBackSuccess: () -> Unit) : BaseDialogFragment() {
    /**
     * Passed to ApproveFailDialog when the server reports leave-day warnings, so a caller can
     * change it before the dialog is shown.
     */
    var showWarningRcv: Boolean = true
    /**
     * start process approve an attendance
     */
    private fun approve() {
        try {
            // Entries without an attendance are skipped, and a null attendanceID is sent as 0. For
            // example, IDs 5 and 9 build "5;9;", and the trailing separator is dropped to give
            // "5;9". If no entry qualifies, an empty string is sent.
            var listAttendanceId = ""
            val listSelectedItem = listAttendance.filter { it.attendance != null }
            listSelectedItem.forEach {
                listAttendanceId += "${it.attendance?.attendanceID ?: 0};"
            }
            if (listAttendanceId.isNotEmpty()) {
                listAttendanceId = listAttendanceId.dropLast(1)
            }

            // The same request endpoint is used for approval and rejection; only the status code
            // chosen here makes this an approval.
            val param = ApproveRejectAttendanceParam(listAttendanceId, ELeaveApplicationStatus.APPROVED.code)
            val approve = TimeSheetServiceRetrofit.newInstance().approveOrRejectAttendance(param)
            model.async(compositeDisposable, approve, object : ICallbackResponse<Boolean> {

                override fun onStart() {
                    super.onStart()
                    showDialogLoading()
                }

                // Hides loading, runs the caller's callback and closes this dialog.
                override fun onFinish() {
                    super.onFinish()
                    hideDialogLoading()
                    callBackSuccess()
                    dismiss()
                }

                // Posting UpdateCountRequestEvent lets subscribers refresh their pending-request
                // counts.
                override fun onSuccess(response: Boolean?) {
                    EventBus.getDefault().post(UpdateCountRequestEvent())
                    hideDialogLoading()
                    callBackSuccess()
                    dismiss()
                }

                // This dialog stays open here. The notice names only the first entry's fullName
                // and is shown on the activity's fragment manager.
                override fun onWarningDuplicateAttendace(error: String?) {
                    super.onWarningDuplicateAttendace(error)
                    hideDialogLoading()
                    ModernDialogInfo.newInstance(getString(R.string.notification),
                            String.format(getString(R.string.error_warning_duplicate), listAttendance.first().fullName.toString())).show(mActivity.supportFragmentManager)
                }

                // Closes this dialog first, then shows the invalid-approver notice on the parent
                // fragment manager.
                override fun onInvalidApproverRequest() {
                    dismiss()
                    hideDialogLoading()
                    onInvalidApprover()
                }

                override fun onOverLimitSend(limit: Any?) {
                    dismiss()
                    hideDialogLoading()
                    onLimitSend(limit)
                }

                // Closes the dialog and reports success to the caller. The per-day warnings are
                // shown only when MISACommon.isMisa() is true and a list was returned.
                override fun onWarningLeaveDayAttendance(item: ArrayList<WarningLeaveDay>?) {
                    hideDialogLoading()
                    callBackSuccess()
                    dismiss()
                    if (MISACommon.isMisa() && item != null) {
                        ApproveFailDialog(showWarningRcv, item)
                            .show(parentFragmentManager)
                    }

                }

                // Shows a generic application error message.
                override fun onFail(error: String?) {
                    dismiss()
                    showMessage(getString(R.string.ApplicationError))
                    hideDialogLoading()
                }
            })
        } catch (e: Exception) {
            MISACommon.handleException(e)
            dismiss()
        }
    }

    /**
     * on invalid approver show dialog
     */
    private fun onInvalidApprover() {
        try {
            ModernDialogInfo.newInstance(getString(R.string.notification), getString(R.string.invalid_approver_request)).show(parentFragmentManager)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * on limit send
     */
    private fun onLimitSend(limit: Any?) {
        try {
            // Only a Double limit is converted, for example 3.0 becomes 3. Any other type shows 0,
            // and a null limit shows no notice at all.
            var limitFormat = 0
            if (limit != null) {
                when (limit) {
                    is Double -> limitFormat = limit.toInt()
                }
                ModernDialogInfo.newInstance(getString(R.string.notification),
                        String.format(
                                getString(R.string.limit_send_absent), limitFormat)).show(parentFragmentManager)
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * get dialog width
     */
    override fun getLayoutWidth(): Int {
        // The dialog width is the screen width minus a _36sdp margin.
        return MISACommon.getScreenWidth(requireContext()) - resources.getDimensionPixelOffset(R.dimen._36sdp)
    }

    override fun initView(view: View) {
        try {
            // Tapping outside cannot close the dialog, so it ends only through Cancel or a request
            // outcome.
            dialog?.setCanceledOnTouchOutside(false)
            requireView().findViewById<TextView>(R.id.tvCancel).setOnClickListener {
                dismiss()
            }
            // Each tap on Accept sends a new approval request.
            requireView().findViewById<TextView>(R.id.tvAccept).setOnClickListener {
                approve()
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_approve_attendance

    }
}
