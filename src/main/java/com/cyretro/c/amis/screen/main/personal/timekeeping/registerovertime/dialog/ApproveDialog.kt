/*
 * Confirmation dialog that approves a batch of overtime applications in one request. Accept joins
 * the IDs, sends the approve call and routes each server outcome: on success it posts a
 * count-refresh event, runs the caller's callback and closes. Approver or send-limit errors close
 * it and open an information dialog instead.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.registerovertime.dialog

import android.view.View
import android.widget.TextView
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.BaseDialogFragment
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.ApproveRejectAttendanceParam
import com.cyretro.c.amis.data.entities.overtime.OverTime
import com.cyretro.c.amis.data.enums.ELeaveApplicationStatus
import com.cyretro.c.amis.listener.ICallbackResponse
import com.cyretro.c.amis.screen.main.personal.timekeeping.UpdateCountRequestEvent
import com.cyretro.c.amis.screen.main.personal.timekeeping.leaveapplication.addeditabsent.ModernDialogInfo
import com.cyretro.c.amis.services.timesheet.TimeSheetServiceRetrofit
import org.greenrobot.eventbus.EventBus

class ApproveDialog(
    private val listOvertime: ArrayList<OverTime>,
    private val callBackSuccess: () -> Unit
) :

    BaseDialogFragment() {

    /**
     * Approve the selected overtime applications
     */
    private fun approve() {
        try {
            // IDs are joined with ';' and the trailing separator is dropped. For example, IDs 12
            // and 34 give "12;34;" and then "12;34". A null ID is sent as 0, and an empty list
            // gives "".
            var strId = ""
            listOvertime.forEach {
                strId += "${it.overTimeID ?: 0};"

            }
            strId = if (strId.isNotEmpty()) strId.dropLast(1) else ""

            val param = ApproveRejectAttendanceParam(
                strId,
                ELeaveApplicationStatus.APPROVED.code
            )

            // The request is registered on compositeDisposable. The callback methods below drive
            // the loading indicator and the dialog's lifetime.
            model.async(
                compositeDisposable,
                TimeSheetServiceRetrofit.newInstance().approveOrRejectOvertime(param),
                object : ICallbackResponse<Boolean> {
                    // Dismisses first, so the follow-up notice replaces this dialog rather than
                    // stacking on it.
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

                    override fun onFinish() {
                        super.onFinish()
                        hideDialogLoading()
                    }

                    override fun onStart() {
                        super.onStart()
                        showDialogLoading()
                    }

                    // The dialog stays open on a generic failure, so the user can press Accept
                    // again.
                    override fun onFail(message: String?) {
                        showMessage(getString(R.string.ApplicationError))
                        hideDialogLoading()
                    }

                    // Subscribers to UpdateCountRequestEvent can refresh their counts. The
                    // caller's callback runs before this dialog is dismissed.
                    override fun onSuccess(result: Boolean?) {
                        EventBus.getDefault().post(UpdateCountRequestEvent())
                        hideDialogLoading()
                        callBackSuccess()
                        dismiss()
                    }
                }
            )
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * Nếu approver ko hợp lệ
     * */
    private fun onInvalidApprover() {
        try {
            val dialogFragment = ModernDialogInfo.newInstance(
                getString(R.string.notification),
                getString(R.string.invalid_approver_request)
            )

            // Uses the parent's manager because this dialog has already been dismissed when this
            // runs.
            dialogFragment.show(this.parentFragmentManager)

        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * Nếu vượt quá giới hạn số lần gửi
     * */
    private fun onLimitSend(limit: Any?) {
        // A null limit shows no notice at all.
        if (limit != null) {
            try {
                var maxCount = 0
                // The limit arrives untyped. Only a Double is converted, so 5.0 shows as 5; any
                // other type leaves 0 in the message.
                if (limit is Double) {
                    maxCount = limit.toInt()
                }

                val dialogFragment =
                    ModernDialogInfo.newInstance(
                        getString(R.string.notification),
                        String.format(
                            getString(R.string.limit_send_over_time),
                            maxCount
                        )
                    )

                dialogFragment.show(this.parentFragmentManager)


            } catch (ex: Exception) {
                MISACommon.handleException(ex)
            }
        }
    }


    override fun getLayoutId(): Int = R.layout.dialog_approve_attendance

    /**
     * Full screen width minus a 24sdp margin.
     */
    override fun getLayoutWidth(): Int =
        MISACommon.getScreenWidth(context!!) - resources.getDimensionPixelOffset(R.dimen._24sdp)

    override fun initView(view: View) {
        try {
            // Outside taps cannot close it, so it ends only through Cancel, Accept or a server
            // outcome.
            dialog?.setCanceledOnTouchOutside(false)

            requireView().findViewById<TextView>(R.id.tvCancel).setOnClickListener { dismiss() }

            requireView().findViewById<TextView>(R.id.tvAccept).setOnClickListener { approve() }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }


}
