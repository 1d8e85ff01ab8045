/*
 * A confirmation dialog that asks the user to approve the selected update requests and, on accept,
 * sends approved status 2 for the stored listId to the timesheet service. newInstance sets listId
 * and consumer before the dialog is shown, initView wires the two buttons, and approve runs the
 * request through model.async with compositeDisposable. The success, failure and finish callbacks
 * close the dialog, hide the loading indicator and invoke consumer. Success also posts
 * UpdateCountRequestEvent, while the two over-limit callbacks build a message and show it in a
 * ModernDialogInfo.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.updatetimekeeper.approvedbyme.dialogandpopup

import android.view.View
import android.widget.TextView
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.BaseDialogFragment
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.param.TimeKeeperUpdateRequestParam
import com.cyretro.c.amis.data.entities.updatetimekeeper.UpdateTimekeeper
import com.cyretro.c.amis.data.response.base.BaseListResponse
import com.cyretro.c.amis.data.response.base.DataLimit
import com.cyretro.c.amis.listener.ICallbackResponse
import com.cyretro.c.amis.screen.main.personal.timekeeping.UpdateCountRequestEvent
import com.cyretro.c.amis.screen.main.personal.timekeeping.leaveapplication.addeditabsent.ModernDialogInfo
import com.cyretro.c.amis.services.timesheet.TimeSheetServiceRetrofit
import org.greenrobot.eventbus.EventBus

/**
 * Relies on BaseDialogFragment for the loading dialog, model, compositeDisposable, mActivity and
 * showMessage used below.
 */
class ApproveUpdateTimeKeeperDialog : BaseDialogFragment() {
    /**
     * Sent to the server through toString as the request's ID list, exactly as it was stored.
     */
    var listId: String? = null
    /**
     * Caller-supplied hook run from onFinish, onSuccess and onFail once the request ends.
     */
    var consumer: (() -> Unit)? = null

    companion object {
        fun newInstance(listId: String?, consumer: () -> Unit): ApproveUpdateTimeKeeperDialog {
            val dialog = ApproveUpdateTimeKeeperDialog()
            dialog.consumer = consumer
            dialog.listId = listId
            return dialog
        }
    }

    override fun getLayoutWidth(): Int {
        // Dialog width is the screen width minus a _24sdp margin; if that dimension resolves to 60
        // px, a 1080 px screen gives 1020 px.
        return MISACommon.getScreenWidth(requireContext()) - resources.getDimensionPixelOffset(R.dimen._24sdp)
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_approve_attendance
    }

    override fun initView(view: View) {
        try {
            (requireView().findViewById(R.id.tvMessage) as TextView).text = "Bạn có chắc chắn muốn duyệt đơn đề nghị cập nhật công đã chọn không"
            (requireView().findViewById(R.id.tvCancel) as TextView).text = getString(R.string.cancel)
            (requireView().findViewById(R.id.tvAccept) as TextView).text = getString(R.string.approve_)
            // Touching outside does not close the dialog, so only Cancel or the request outcome
            // dismisses it.
            dialog?.setCanceledOnTouchOutside(false)
            (requireView().findViewById(R.id.tvCancel) as TextView).setOnClickListener {
                dismiss()
            }
            (requireView().findViewById(R.id.tvAccept) as TextView).setOnClickListener {
                // Loading appears as soon as Accept is tapped, before the request callbacks start.
                showDialogLoading()
                approve()
            }
        } catch (e: Exception) {
            // A failed view lookup or cast is passed to the shared handler instead of crashing the
            // screen.
            MISACommon.handleException(e)
        }
    }

    //Hành động duyệt đơn đề nghị cập nhật công
    private fun approve() {
        try {
            // A new service instance is created each time Accept is tapped.
            val api = TimeSheetServiceRetrofit.newInstance()
            // 2 = approved status
            model.async(compositeDisposable, api.updateRequestTimeKeeper(TimeKeeperUpdateRequestParam(listId.toString(), 2)), object : ICallbackResponse<BaseListResponse<UpdateTimekeeper>> {
                override fun onStart() {
                    super.onStart()
                    showDialogLoading()
                }

                override fun onFinish() {
                    super.onFinish()
                    dismiss()
                    hideDialogLoading()
                    consumer?.invoke()
                }

                override fun onSuccess(response: BaseListResponse<UpdateTimekeeper>?) {
                    // Posted on the default EventBus only after a successful response, so
                    // subscribers can refresh request counts.
                    EventBus.getDefault().post(UpdateCountRequestEvent())
                    dismiss()
                    hideDialogLoading()
                    consumer?.invoke()
                }

                override fun onFail(error: String?) {
                    dismiss()
                    showMessage(getString(R.string.ApplicationError))
                    hideDialogLoading()
                    consumer?.invoke()
                }

                override fun onOverLimitUpdateTimeKeeper(limit: Int, dataLimit: ArrayList<DataLimit>) {
                    dismiss()
                    hideDialogLoading()
                    // The message depends on the entry count: with no entries only limit is shown;
                    // with one, that person's name and limitValue, or 0 when null, are shown.
                    val message = if (dataLimit.isEmpty()) {
                        String.format(
                            getString(R.string.update_timekeeper_create_over_limit),
                            limit
                        )
                    } else if (dataLimit.size == 1) {
                        String.format(getString(R.string.update_timekeeper_approve_over_limit),
                            dataLimit[0].fullName,
                            dataLimit[0].limitValue ?: 0
                        )
                    } else {
                        val partialMessage: StringBuilder? = StringBuilder("")
                        val template: String = getString(R.string.over_limit_approve_multiple_update_timekeeper_template)
                        for (data in dataLimit) {
                            // Each person adds one formatted line; a limitApprove of 5 gives 5,
                            // while a null or negative value such as -1 gives 0.
                            partialMessage?.append(String.format(template,
                                if (data.limitApprove?.toInt() ?: 0 > 0) data.limitApprove?.toInt() else 0, data.fullName)
                            )
                        }
                        // The joined per-person lines and the overall limit fill the
                        // multiple-entry template.
                        String.format(
                            getString(R.string.over_limit_approve_multiple_update_timekeeper),
                            partialMessage.toString(),
                            limit
                        )
                    }
                    // Shown through the activity's fragment manager.
                    ModernDialogInfo.newInstance(null, message).show(mActivity.supportFragmentManager)
                }

                override fun onOverLimitSend(limit: Any?) {
                    dismiss()
                    hideDialogLoading()
                    // The raw limit value is handed on without conversion; onLimitSend decides how
                    // to read it.
                    onLimitSend(limit)
                }
            })
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * A null limit shows nothing. Only a Double is converted, so 5.0 shows 5, while any other
     * type, such as Int 5, leaves maxLength at 0.
     */
    private fun onLimitSend(limit: Any?) {
        if (limit != null) {
            try {
                var maxLength = 0
                if (limit is Double) {
                    maxLength = limit.toInt()
                }
                ModernDialogInfo.newInstance(
                    getString(R.string.notification),
                    String.format(getString(R.string.limit_send_add_update_time_keeper), maxLength)
                ).show(parentFragmentManager)
            } catch (e: Exception) {
                MISACommon.handleException(e)
            }
        }
    }
}
