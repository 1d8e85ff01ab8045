/*
 * Dialog that lets an approver reject one or more timekeeping update requests with an optional
 * reason. initView wires the cancel and reject buttons, shows an avatar strip through initRcv, and
 * focuses the reason box after a short delay. reject sends listIdString and the reason through
 * model.async. Its callbacks dismiss the dialog and hide the loading indicator. Every callback
 * except the over-limit one also runs callBackSuccess. listEntity feeds only the avatar strip.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.updatetimekeeper.approvedbyme.dialogandpopup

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
import com.cyretro.c.amis.data.entities.updatetimekeeper.UpdateTimekeeper
import com.cyretro.c.amis.data.response.base.BaseListResponse
import com.cyretro.c.amis.listener.ICallbackResponse
import com.cyretro.c.amis.screen.main.personal.timekeeping.UpdateCountRequestEvent
import com.cyretro.c.amis.screen.main.personal.timekeeping.leaveapplication.addeditabsent.ModernDialogInfo
import com.cyretro.c.amis.services.timesheet.TimeSheetServiceRetrofit
import org.greenrobot.eventbus.EventBus

class RejectUpdateTimeKeeperDialog(
    val listIdString: String?,
    var listEntity: ArrayList<UpdateTimekeeper>? = null,
    private val callBackSuccess: () -> Unit
) : BaseDialogFragment() {
    private fun initRcv(rcv: RecyclerView) {
        try {
            // The strip appears only for two or more entries. If listEntity is null, the !!
            // throws, the exception is caught below, and the RecyclerView keeps the visibility set
            // in its layout.
            if (listEntity?.size!! > 1) {
                rcv.visibility = View.VISIBLE
                // The avatars are laid out as a single horizontal row.
                rcv.layoutManager = LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false)
                val listNew : ArrayList<UpdateTimekeeper> = arrayListOf()
                // One avatar per employee
                listEntity?.forEach { timekeeper ->
                    val check = listNew.any { timekeeper.employeeID == it.employeeID }
                    if (!check){
                        listNew.add(timekeeper)
                    }
                }
                rcv.adapter = RejectAdapter(context!!, listNew)
            } else {
                rcv.visibility = View.GONE
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_reject_attendance
    }

    /**
     * limit arrives untyped. A null limit shows nothing. A Double is truncated, so 5.0 shows 5,
     * and any other type shows 0.
     */
    private fun onLimitSend(limit: Any?) {
        if (limit != null) {
            try {
                val numberLimitSend = if (limit is Double) limit.toInt() else 0
                ModernDialogInfo.newInstance(
                    getString(R.string.notification),
                    java.lang.String.format(
                        getString(R.string.limit_send_add_update_time_keeper),
                        numberLimitSend
                    )
                ).show(parentFragmentManager)
            } catch (e: Exception) {
                MISACommon.handleException(e)
            }
        }
    }

    override fun initView(view: View) {
        try {
            dialog?.setCanceledOnTouchOutside(false)
            initRcv(view.findViewById(R.id.rcv))
            // After 300 ms the view is read again, so nothing happens if the dialog was already
            // dismissed.
            Handler().postDelayed({
                this@RejectUpdateTimeKeeperDialog.view?.let {
                    MISACommon.showKeyboardWithEditText(it.findViewById(R.id.edtContent))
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

    private fun reject() {
        try {
            // A blank or whitespace-only reason is replaced with default_reject_msg.
            var content = requireView().findViewById<EditText>(R.id.edtContent).text.trim().toString()
            if (content.isEmpty()){
                content = getString(R.string.default_reject_msg)
            }
            val parameter = TimeKeeperUpdateRequestParam(
                listIdString,
                3,
                content
            )
            // The request is tied to compositeDisposable, and its result comes back through the
            // callback object below.
            model.async(
                compositeDisposable,
                TimeSheetServiceRetrofit.newInstance().updateRequestTimeKeeper(parameter),
                object : ICallbackResponse<BaseListResponse<UpdateTimekeeper>> {
                    override fun onStart() {
                        super.onStart()
                        showDialogLoading()
                    }

                    // onFinish, like onSuccess and onFail, dismisses the dialog, hides the loading
                    // indicator and runs callBackSuccess.
                    override fun onFinish() {
                        super.onFinish()
                        dismiss()
                        hideDialogLoading()
                        callBackSuccess.invoke()
                    }

                    // When the limit is exceeded, the dialog closes and the limit notice is shown.
                    // callBackSuccess is not run and no count event is posted.
                    override fun onOverLimitSend(limit: Any?) {
                        dismiss()
                        hideDialogLoading()
                        onLimitSend(limit)
                    }

                    // On failure the error text is ignored and a generic message is shown, yet
                    // callBackSuccess still runs.
                    override fun onFail(error: String?) {
                        dismiss()
                        showMessage(getString(R.string.ApplicationError))
                        hideDialogLoading()
                        callBackSuccess.invoke()
                    }

                    // Only success posts UpdateCountRequestEvent, so EventBus subscribers can
                    // refresh their request counts.
                    override fun onSuccess(response: BaseListResponse<UpdateTimekeeper>?) {
                        EventBus.getDefault().post(UpdateCountRequestEvent())
                        dismiss()
                        hideDialogLoading()
                        callBackSuccess.invoke()
                    }
                }
            )
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * The width is the screen width minus _24sdp. For example, if _24sdp resolves to 60 px, a 1080
     * px screen gives a 1020 px dialog.
     */
    override fun getLayoutWidth(): Int {
        val width =
            MISACommon.getScreenWidth(context!!) - resources.getDimensionPixelOffset(R.dimen._24sdp)
        return width
    }
}
