/*
 * Presenter that loads the process list and the process counts through the shared API service. It
 * hands each request to the model's async helper with a callback that reports results to the view.
 * Both requests hide the loading dialog on success and on failure. In onFinish they also hide the
 * swipe refresh indicator. Exceptions thrown while building or starting a request go to
 * MISACommon.handleException.
 */
package com.cyretro.c.amis.screen.process.needprocess

import com.cyretro.c.amis.base.BaseModel
import com.cyretro.c.amis.base.BaseParams
import com.cyretro.c.amis.base.BasePresenter
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.process.ProcessAmountRes
import com.cyretro.c.amis.data.entities.process.ProcessEntity
import com.cyretro.c.amis.data.response.base.BaseListResponse
import com.cyretro.c.amis.listener.ICallbackResponse
import io.reactivex.disposables.CompositeDisposable

class NeedProcessPresenter(view: INeedProcessContact.INeedProcessView, disposable: CompositeDisposable) :
    BasePresenter<INeedProcessContact.INeedProcessView, BaseModel>(view, disposable),
    INeedProcessContact.INeedProcessPresenter {
    /**
     * Total from the latest successful list response; it stays null until one arrives and becomes
     * null again if that response or its total is null.
     */
    var total: Int? = null
    override fun createModel(): BaseModel {
        return BaseModel()
    }

    override fun getProcess(param: BaseParams?) {
        try {
            // If model is null, the safe call skips the request entirely, so no callback runs and
            // the loading dialog is not hidden here.
            model?.async(this, apiService.getAllProcess(param),
                object : ICallbackResponse<BaseListResponse<ProcessEntity>> {
                    override fun onSuccess(response: BaseListResponse<ProcessEntity>?) {
                        this@NeedProcessPresenter.total = response?.total
                        view.hideDialogLoading()
                        view.getProcessSuccess(response?.pageData, response?.total)
                    }

                    override fun onFail(error: String?) {
                        view.hideDialogLoading()
                    }

                    // Integer failures are handled only in this request; getProcessAmount
                    // overrides just the String variant.
                    override fun onFail(error: Int) {
                        view.hideDialogLoading()
                    }

                    override fun onFinish() {
                        super.onFinish()
                        view.hideDialogLoading()
                        view.hideSwipeRefreshLayout()
                    }
                })
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun getProcessAmount() {
        try {
            // This request takes no parameters, so unlike getProcess it passes no paging or filter
            // values and leaves the stored total untouched.
            model?.async(this, apiService.getProcessAmount(),
                object : ICallbackResponse<ProcessAmountRes> {
                    override fun onSuccess(response: ProcessAmountRes?) {
                        view.hideDialogLoading()
                        view.onSuccessProcessAmount(response)
                    }

                    override fun onFail(error: String?) {
                        view.hideDialogLoading()
                    }

                    override fun onFinish() {
                        super.onFinish()
                        view.hideDialogLoading()
                        view.hideSwipeRefreshLayout()
                    }
                })
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }

    }
}
