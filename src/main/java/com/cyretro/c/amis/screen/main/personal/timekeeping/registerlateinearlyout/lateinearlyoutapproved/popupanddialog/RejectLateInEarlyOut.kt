/*
 * A dialog that collects a reason and sends a rejection for the requests listed in listIdString.
 * initView shows a row of distinct employees when there is more than one entity. It also wires the
 * two cancel controls to dismiss and tvReject to reject. reject sends the request through
 * model.async with a loading indicator. Each result path dismisses the dialog and calls
 * callBackSuccess, and success also posts UpdateCountRequestEvent.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.registerlateinearlyout.lateinearlyoutapproved.popupanddialog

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
import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.param.TimeKeeperUpdateRequestParam
import com.cyretro.c.amis.data.entities.registerlateinearlyout.LateInEarlyOut
import com.cyretro.c.amis.data.response.base.BaseListResponse
import com.cyretro.c.amis.listener.ICallbackResponse
import com.cyretro.c.amis.screen.main.personal.timekeeping.UpdateCountRequestEvent
import com.cyretro.c.amis.services.timesheet.ITimesheetAPI
import com.cyretro.c.amis.services.timesheet.TimeSheetServiceRetrofit

import org.greenrobot.eventbus.EventBus

/**
 * listIdString is sent unchanged in the request. listEntity only feeds the avatar row.
 * callBackSuccess is called from onSuccess, onFail and onFinish alike.
 */
class RejectLateInEarlyOut(
    val listIdString: String?,
    var listEntity: ArrayList<LateInEarlyOut>? = null,
    private val callBackSuccess: () -> Unit,
) :
    BaseDialogFragment() {
    val tsApiService: ITimesheetAPI = TimeSheetServiceRetrofit.newInstance()

    override fun getLayoutId(): Int {
        return R.layout.dialog_reject_attendance
    }

    override fun getLayoutWidth(): Int {
        // For example, on a 1080 px screen where _24sdp resolves to 72 px, the dialog is 1008 px
        // wide.
        return MISACommon.getScreenWidth(context!!) - resources.getDimensionPixelOffset(R.dimen._24sdp)
    }

    override fun initView(view: View) {
        try {
            // A tap outside the dialog does not close it, so a typed reason is not lost by
            // accident.
            dialog?.setCanceledOnTouchOutside(false)
            val rcv = view.findViewById<RecyclerView>(R.id.rcv)
            initRcv(rcv)
            // Runs 300 ms later so the keyboard is requested after the dialog is shown.
            // The view is read when the delay ends, not now, and is skipped if already gone.
            Handler().postDelayed({
                getView()?.findViewById<EditText>(R.id.edtContent)?.let {
                    MISACommon.showKeyboardWithEditText(it)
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
            // A null listEntity makes the !! throw, and the catch below handles it, leaving rcv as
            // the layout declares it. The size check counts entries, not employees.
            if (listEntity?.size!! > 1) {
                rcv.visibility = View.VISIBLE
                rcv.layoutManager = LinearLayoutManager(mActivity, RecyclerView.HORIZONTAL, false)
                val list = ArrayList<LateInEarlyOut>()
                // Keeps the first entry per employeeID in order; for example, entries for A, A, B
                // give [A, B]. So two entries from one employee still show the row, with a single
                // avatar.
                listEntity?.forEach { addItem ->
                    // kiểm tra item đó có trong list chưa? bằng cách so sánh id của phần tử đó trong list
                    val isContains = list.any {
                        addItem.employeeID == it.employeeID
                    }
                    if (!isContains) {
                        list.add(addItem)
                    }
                }
                rcv.adapter = RejectAdapter(context!!, list)
            } else {
                rcv.visibility = View.GONE
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun reject() {
        try {
            // The text is trimmed first, so input of only spaces also falls back to
            // default_reject_msg.
            var message = requireView().findViewById<EditText>(R.id.edtContent).text.toString().trim()
            if (message.isEmpty()) {
                message = getString(R.string.default_reject_msg)
            }
            // The request carries listIdString as given (possibly null), the fixed value 3 and the
            // message.
            val param = TimeKeeperUpdateRequestParam(listIdString, 3, message)

            // The call is tied to compositeDisposable. onStart shows the loading dialog, and every
            // other callback hides it.
            model.async(compositeDisposable, tsApiService.updateRequestLateInEarlyOut(param), object : ICallbackResponse<BaseListResponse<LateInEarlyOut>> {
                override fun onFinish() {
                    super.onFinish()
                    dismiss()
                    hideDialogLoading()
                    callBackSuccess()
                }

                override fun onFail(error: String?) {
                    // A failure still closes the dialog and calls callBackSuccess after showing
                    // ApplicationError, so the caller refreshes whatever the result.
                    dismiss()
                    showMessage(getString(R.string.ApplicationError))
                    hideDialogLoading()
                    callBackSuccess()
                }

                override fun onStart() {
                    super.onStart()
                    showDialogLoading()
                }

                override fun onSuccess(response: BaseListResponse<LateInEarlyOut>?) {
                    // Only a successful response posts UpdateCountRequestEvent, so listeners
                    // update request counts just after the server accepts the rejection.
                    EventBus.getDefault().post(UpdateCountRequestEvent())
                    dismiss()
                    hideDialogLoading()
                    callBackSuccess()
                }
            })
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }
}
