/*
 * Lets the user reject one or more leave applications with an optional reason and sends the
 * rejection to the timesheet service. initView wires the buttons, focuses the reason field and,
 * when more than one application is passed, lists each distinct employee through RejectAdapter.
 * reject joins the attendance IDs and posts the request. The callback then either refreshes counts
 * and closes the dialog, or reports a failure, an invalid approver or a send limit.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.leaveapplication.absentapprovedlist.dialogAndPopup

import android.os.Handler
import android.view.View
import android.widget.EditText
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.BaseDialogFragment
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.ApproveRejectAttendanceParam
import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.LeaveApplicationEntity
import com.cyretro.c.amis.data.enums.ELeaveApplicationStatus
import com.cyretro.c.amis.listener.ICallbackResponse
import com.cyretro.c.amis.screen.main.personal.timekeeping.UpdateCountRequestEvent
import com.cyretro.c.amis.screen.main.personal.timekeeping.leaveapplication.addeditabsent.ModernDialogInfo
import com.cyretro.c.amis.services.timesheet.TimeSheetServiceRetrofit

import org.greenrobot.eventbus.EventBus

class RejectDialog(
    private val listAttendance: ArrayList<LeaveApplicationEntity>,
    private val callBackSuccess: () -> Unit
) : BaseDialogFragment() {

    override fun getLayoutId(): Int =
        R.layout.dialog_reject_attendance

    /**
     * The dialog is as wide as the screen minus the _24sdp dimension, which leaves a margin on
     * both sides.
     */
    override fun getLayoutWidth(): Int =
        MISACommon.getScreenWidth(
            requireContext()
        ) - resources.getDimensionPixelOffset(R.dimen._24sdp)

    override fun initView(view: View) {
        try {
            // Tapping outside does not dismiss the dialog, so a typed reason stays until Cancel,
            // the close icon or a finished request.
            dialog?.setCanceledOnTouchOutside(false)
            initRcv(view.findViewById(R.id.rcv))
            // The keyboard is requested 300 ms later, and getView() is checked again because the
            // dialog may have been dismissed by then.
            Handler().postDelayed({
                getView()?.let {
                    MISACommon.showKeyboardWithEditText(
                        it.findViewById(R.id.edtContent)
                    )
                }
            }, 300)
            requireView().findViewById<TextView>(R.id.tvCancel).setOnClickListener {
                dismiss()
            }
            requireView().findViewById<AppCompatImageView>(R.id.imgCancel).setOnClickListener {
                dismiss()
            }
            requireView().findViewById<TextView>(R.id.tvReject).setOnClickListener {
                reject()
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun initRcv(rcv: RecyclerView) {
        try {
            // With a single application the list is hidden. Otherwise only the first entry for
            // each employeeID is kept. For example, entries from employees A, A and B give a
            // two-item list, and two entries for the same employee still show the list with one
            // item.
            if (listAttendance.size > 1) {
                rcv.visibility = View.VISIBLE
                rcv.layoutManager = LinearLayoutManager(mActivity, RecyclerView.HORIZONTAL, false)
                val list = ArrayList<LeaveApplicationEntity>()
                listAttendance.forEach { attendance ->
                    if (!list.any{it.employeeID == attendance.employeeID}){
                        list.add(attendance)
                    }
                }
                rcv.adapter = RejectAdapter(requireContext(), list)
            } else {
                rcv.visibility = View.GONE
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Only a Double is read as a number and truncated toward zero, so 3.0 gives 3. Any other type
     * shows 0, and a null limit shows nothing.
     */
    private fun onLimitSend(limit: Any?) {
        if (limit != null) {
            try {
                val quantityInt: Int = if (limit is Double) {
                    limit.toInt()
                } else {
                    0
                }
                val title = getString(R.string.notification)
                val message =
                    String.format(getString(R.string.limit_send_absent), quantityInt)
                ModernDialogInfo.newInstance(title, message).show(parentFragmentManager)
            } catch (e: Exception) {
                MISACommon.handleException(e)
            }
        }
    }

    private fun reject() {
        try {
            // Every entry with an attendance adds its attendanceID, or 0 when that is null,
            // followed by a semicolon. IDs 5 and 9 give "5;9;", which is trimmed to "5;9". With no
            // attendances the string stays empty.
            var listId = ""
            this.listAttendance
                .filter { it.attendance!=null }
                .forEach {
                listId += "${it.attendance?.attendanceID ?: 0};"
            }
            if (listId.isNotEmpty()) {
                listId =listId.dropLast(1)
            }

            //lý do từ chối
            val strReason = requireView().findViewById<EditText>(R.id.edtContent).text.toString()
                .trim().ifEmpty { getString(R.string.default_reject_msg) }

            // The request carries the REJECTED status code and the reason, which becomes
            // default_reject_msg when the field is blank or only whitespace.
            ApproveRejectAttendanceParam(listId, ELeaveApplicationStatus.REJECTED.code, strReason).apply {
                val api = TimeSheetServiceRetrofit.newInstance()
                model.async(compositeDisposable, api.approveOrRejectAttendance(this),
                    object : ICallbackResponse<Boolean> {
                        override fun onStart() {
                            super.onStart()
                            showDialogLoading()
                        }

                        // UpdateCountRequestEvent is posted before the caller's callback runs and
                        // the dialog closes.
                        override fun onSuccess(response: Boolean?) {
                            EventBus.getDefault().post(UpdateCountRequestEvent())
                            hideDialogLoading()
                            callBackSuccess()
                            dismiss()
                        }

                        // On failure the dialog stays open with its reason text, so Reject can be
                        // pressed again.
                        override fun onFail(error: String?) {
                            showMessage(getString(R.string.ApplicationError))
                            hideDialogLoading()
                        }

                        override fun onFinish() {
                            super.onFinish()
                            hideDialogLoading()
                        }

                        // The info dialog is shown through the activity's fragment manager, since
                        // this dialog has already been dismissed.
                        override fun onInvalidApproverRequest() {
                            dismiss()
                            hideDialogLoading()
                            ModernDialogInfo.newInstance("", getString(R.string.invalid_approver_request)).show(mActivity.supportFragmentManager)
                        }

                        // The dialog closes first, and then onLimitSend shows the limit message.
                        override fun onOverLimitSend(limit: Any?) {
                            dismiss()
                            hideDialogLoading()
                            onLimitSend(limit)
                        }
                    })
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }
}
