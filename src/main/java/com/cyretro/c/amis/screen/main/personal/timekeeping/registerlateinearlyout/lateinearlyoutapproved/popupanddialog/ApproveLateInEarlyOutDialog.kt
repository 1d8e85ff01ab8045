/*
 * Shows a confirmation dialog for approving late-in/early-out requests and, on Accept, sends one
 * update request for the stored id string. Create it with newInstance so the id and the completion
 * consumer are set before it is shown. The request's start, finish, failure and success callbacks
 * toggle the loading indicator and close the dialog. Only success posts the count-refresh event
 * and runs the consumer.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.registerlateinearlyout.lateinearlyoutapproved.popupanddialog

import android.view.View
import android.widget.TextView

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

class ApproveLateInEarlyOutDialog : BaseDialogFragment() {
    /**
     * Id text passed unchanged into the update parameter; set by newInstance.
     */
    var mListIdString: String? = null
    companion object {
        fun newInstance(listIdString: String?, consumer: (() -> Unit)): ApproveLateInEarlyOutDialog {
            val mFragment = ApproveLateInEarlyOutDialog()
            mFragment.consumer = consumer
            mFragment.mListIdString = listIdString;
            return mFragment
        }
    }
    /**
     * Each dialog instance builds its own timesheet API service when it is constructed.
     */
    val tsApiService: ITimesheetAPI =
        TimeSheetServiceRetrofit.newInstance()
    var consumer: (() -> Unit)? = null

    override fun getLayoutId(): Int {
        return R.layout.dialog_approve_attendance
    }

    /**
     * Width is the screen width minus the _24sdp dimension, leaving a margin on the sides.
     */
    override fun getLayoutWidth(): Int {
        return MISACommon.getScreenWidth(
            requireContext()
        ) - resources.getDimensionPixelOffset(R.dimen._24sdp)
    }

    override fun initView(view: View) {
        try {
            requireView().findViewById<TextView>(R.id.tvMessage)
                .setText(getString(R.string.confirm_approve_late_in_early_out))

            val tvCancel = requireView().findViewById<TextView>(R.id.tvCancel)
            tvCancel.setText(context?.getString(R.string.cancel))

            val tvAccept = requireView().findViewById<TextView>(R.id.tvAccept)
            tvAccept.setText(context?.getString(R.string.approve_))
            // A stray tap outside cannot close the dialog while the user decides.
            dialog?.setCanceledOnTouchOutside(false)
            tvCancel.setOnClickListener { this.dismiss() }
            tvAccept.setOnClickListener { approve() }
        } catch (e: java.lang.Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun approve() {
        try {
            // Builds the request from the stored ids and the fixed value 2; model.async runs it
            // and keeps the subscription in compositeDisposable.
            val param = TimeKeeperUpdateRequestParam(mListIdString, 2)
            model.async(compositeDisposable, tsApiService.updateRequestLateInEarlyOut(param),
                    object : ICallbackResponse<BaseListResponse<LateInEarlyOut>> {
                        override fun onFinish() {
                            super.onFinish()
                            dismiss()
                            hideDialogLoading()
                        }

                        override fun onStart() {
                            super.onStart()
                            showDialogLoading()
                        }

                        // Failure closes the dialog and shows a generic application error; the
                        // error text itself is not displayed, and the consumer is not run.
                        override fun onFail(error: String?) {
                            dismiss()
                            this@ApproveLateInEarlyOutDialog.showMessage(getString(R.string.ApplicationError))
                            hideDialogLoading()
                        }

                        // Posting UpdateCountRequestEvent lets EventBus subscribers refresh
                        // request counts. The consumer runs last, after dismissal, and is skipped
                        // when null.
                        override fun onSuccess(response: BaseListResponse<LateInEarlyOut>?) {
                            //thôngs báo
                            EventBus.getDefault().post(UpdateCountRequestEvent())
                            dismiss()
                            hideDialogLoading()
                            consumer?.invoke()
                        }
                    })
        } catch (e: java.lang.Exception) {
            // Exceptions raised while building or starting the request go to handleException
            // instead of propagating.
            MISACommon.handleException(e)
        }
    }
}
