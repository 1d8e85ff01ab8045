/*
 * Shows a confirmation dialog that approves a batch of change-shift requests in one call. Cancel
 * only dismisses. Accept joins the requests' IDs into one comma-separated string and sends it with
 * the APPROVED status code through TimeSheetServiceRetrofit. A loading dialog covers the request.
 * On success an UpdateCountRequestEvent goes to the default EventBus, callBackSuccess runs and the
 * dialog closes; on failure an error message shows and the dialog stays open.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.changeshift.dialog

import android.view.View
import android.widget.TextView
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.BaseDialogFragment
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.changeshift.ChangeShiftAppEmployeeModel
import com.cyretro.c.amis.data.enums.ELeaveApplicationStatus
import com.cyretro.c.amis.listener.ICallbackResponse
import com.cyretro.c.amis.screen.main.personal.timekeeping.UpdateCountRequestEvent
import com.cyretro.c.amis.screen.main.personal.timekeeping.changeshift.ChangeShiftApproveRequestParam
import com.cyretro.c.amis.services.timesheet.TimeSheetServiceRetrofit
import org.greenrobot.eventbus.EventBus

class ApproveDialog(
    private val listChangeShift:ArrayList<ChangeShiftAppEmployeeModel>,
    private val callBackSuccess: () -> Unit
) : BaseDialogFragment(){
    override fun getLayoutId(): Int = R.layout.dialog_approve_change_shift

    override fun initView(view: View) {
        try {
            // Touches outside the dialog do not dismiss it; Cancel or a successful approve closes
            // it.
            dialog?.setCanceledOnTouchOutside(false)
            requireView().findViewById<TextView>(R.id.tvCancel).setOnClickListener {
                dismiss()
            }
            requireView().findViewById<TextView>(R.id.tvAccept).setOnClickListener {
                approve()
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun getLayoutWidth(): Int {
        // Full screen width less the _24sdp dimension, leaving a margin on the sides of the
        // dialog.
        return MISACommon.getScreenWidth(requireContext()) - resources.getDimensionPixelOffset(R.dimen._24sdp)
    }
    private fun approve(){
        try{
            var strIDS = ""
            // Appends each ID followed by a comma, sending a null ID as 0; for example, IDs 5,
            // null and 9 give "5,0,9,".
            listChangeShift.map {
                strIDS += (it.changeShiftID?:0).toString() + ","
            }
            // Drops the trailing comma, so "5,0,9," becomes "5,0,9"; an empty list stays an empty
            // string.
            strIDS = if(strIDS.isNotEmpty()) strIDS.dropLast(1) else strIDS
            val param = ChangeShiftApproveRequestParam(strIDS,ELeaveApplicationStatus.APPROVED.code)
            val api = TimeSheetServiceRetrofit.newInstance()
            model.async(compositeDisposable, api.changeShiftApproveRequest(param), object :
                ICallbackResponse<Any> {
                override fun onStart() {
                    super.onStart()
                    showDialogLoading()
                }

                override fun onSuccess(response: Any?) {
                    // Notifies EventBus subscribers that request counts changed, before the
                    // caller's callback runs and the dialog is dismissed.
                    EventBus.getDefault().post(UpdateCountRequestEvent())
                    hideDialogLoading()
                    callBackSuccess.invoke()
                    dismiss()
                }

                override fun onFail(error: String?) {
                    // The dialog is not dismissed here, so the user can try Accept again or
                    // cancel.
                    showMessage(getString(R.string.ApplicationError))
                    hideDialogLoading()
                }

                override fun onFinish() {
                    super.onFinish()
                    // Hides loading again on finish, so it is hidden whether the request took the
                    // success or the failure path.
                    hideDialogLoading()
                }
            })
        }
        catch (e: java.lang.Exception){
            MISACommon.handleException(e)
        }
    }

}
