/*
 * Lets the user reject one or more change-shift requests, with a typed reason or a default one.
 * initView hides or fills the employee strip, opens the keyboard after a delay and wires the
 * buttons; only tvReject leads to reject(). reject() joins every request ID into one
 * comma-separated string and sends it with the rejected status through model.async. The loading
 * indicator is shown on start and hidden on finish, success and failure. On success it posts
 * UpdateCountRequestEvent, runs callBackSuccess and dismisses; on failure the dialog stays open.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.changeshift.dialog

import android.os.Handler
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.BaseDialogFragment
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.changeshift.ChangeShiftAppEmployeeModel
import com.cyretro.c.amis.data.enums.ELeaveApplicationStatus
import com.cyretro.c.amis.listener.ICallbackResponse
import com.cyretro.c.amis.screen.main.personal.timekeeping.UpdateCountRequestEvent
import com.cyretro.c.amis.screen.main.personal.timekeeping.changeshift.ChangeShiftApproveRequestParam
import com.cyretro.c.amis.services.timesheet.ITimesheetAPI
import com.cyretro.c.amis.services.timesheet.TimeSheetServiceRetrofit
import kotlinx.android.synthetic.main.dialog_reject_attendance.*
import kotlinx.android.synthetic.main.dialog_reject_attendance.view.*
import org.greenrobot.eventbus.EventBus

class RejectDialog(
    private val listChangeShift: ArrayList<ChangeShiftAppEmployeeModel>,
    private val callBackSuccess: () -> Unit
) : BaseDialogFragment() {

    private fun initRcv(rcv: RecyclerView) {
        try {
            // The strip appears only when more than one request is being rejected; with one
            // request it is hidden.
            if (listChangeShift.size > 1) {
                rcv.visibility = View.VISIBLE
                rcv.layoutManager =
                    LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false)
                // One entry per employee
                val list = ArrayList<ChangeShiftAppEmployeeModel>()
                listChangeShift.forEach {
                    // Keeps the first request of each employeeID. For example, requests from
                    // employees A, A and B give two entries, A and B, so each employee appears
                    // once however many of their requests are included.
                    if (list.none { model -> model.employeeID == it.employeeID }) {
                        list += it
                    }
                }
                // context!! throws if the fragment is detached; the catch below handles it.
                rcv.adapter = RejectAdapter(context!!, list)
            } else {
                rcv.visibility = View.GONE
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun initView(view: View) {
        try {
            // Touching outside does not close the dialog, so it closes only through tvCancel,
            // imgCancel or a successful reject.
            dialog?.setCanceledOnTouchOutside(false)
            initRcv(view.rcv)

            // Waits 300 ms after setup before focusing edtContent and showing the keyboard.
            Handler().postDelayed({
                MISACommon.showKeyboardWithEditText(edtContent)
            }, 300)

            tvCancel.setOnClickListener {
                dismiss()
            }

            imgCancel.setOnClickListener {
                dismiss()
            }
            tvReject.setOnClickListener {
                reject()
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun reject() {
        try {
            var ids = ""
            // A null changeShiftID is sent as 0. For example, IDs 5, null and 7 build "5,0,7,"
            // before the trailing comma is trimmed.
            listChangeShift.forEach { ids += "${it.changeShiftID ?: 0}," }
            // Removes the trailing comma. An empty list leaves ids as "", so nothing is dropped.
            if (ids.isNotEmpty()) {
                ids = ids.dropLast(1)
            }
            // Input that is empty or only whitespace falls back to the default_reject_msg string.
            val reason = edtContent.text.toString().trim().ifEmpty {
                getString(R.string.default_reject_msg)
            }
            val changeShiftApproveRequestParam =
                ChangeShiftApproveRequestParam(
                    ids,
                    ELeaveApplicationStatus.REJECTED.code,
                    reason
                )
            val api: ITimesheetAPI = TimeSheetServiceRetrofit.newInstance()
            model.async(
                compositeDisposable,
                api.changeShiftApproveRequest(changeShiftApproveRequestParam),
                object : ICallbackResponse<Any> {
                    override fun onFinish() {
                        super.onFinish()
                        hideDialogLoading()
                    }

                    override fun onStart() {
                        super.onStart()
                        showDialogLoading()
                    }

                    // The count-refresh event is posted before the caller's callback runs and
                    // before the dialog is dismissed.
                    override fun onSuccess(response: Any?) {
                        EventBus.getDefault().post(UpdateCountRequestEvent())
                        hideDialogLoading()
                        callBackSuccess.invoke()
                        dismiss()
                    }

                    // The dialog stays open after a failure, keeping the typed reason so the user
                    // can press reject again.
                    override fun onFail(error: String?) {
                        showMessage(getString(R.string.ApplicationError))
                        hideDialogLoading()
                    }
                })
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }


    override fun getLayoutId(): Int = R.layout.dialog_reject_attendance
    /**
     * The width is the full screen width less a _24sdp margin.
     */
    override fun getLayoutWidth(): Int = MISACommon.getScreenWidth(context!!) - resources.getDimensionPixelOffset(R.dimen._24sdp)
}
