/*
 * Fetches the process list for the executor search screen and hands its page data to the view.
 * getDetail sends the parameters through the model's async helper to getAllProcess. On failure the
 * callback only hides the loading dialog; on success it hides it and forwards pageData.
 */
package com.cyretro.c.amis.screen.process.needprocess.search.searchby.executor

import com.cyretro.c.amis.base.BaseModel
import com.cyretro.c.amis.base.BaseParams
import com.cyretro.c.amis.base.BasePresenter
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.process.ProcessEntity
import com.cyretro.c.amis.data.response.base.BaseListResponse
import com.cyretro.c.amis.listener.ICallbackResponse
import com.cyretro.c.amis.screen.process.needprocess.search.searchby.executor.IDetailSearchProcessExecutorContact.IDetailSearchProcessExecutorView
import io.reactivex.disposables.CompositeDisposable

class DetailSearchProcessExecutorPresenter(
    view: IDetailSearchProcessExecutorView, disposable: CompositeDisposable
) : BasePresenter<IDetailSearchProcessExecutorView, BaseModel>(view, disposable),
    IDetailSearchProcessExecutorContact.IDetailSearchProcessExecutorPresenter {

    /**
     * Uses a plain BaseModel; the request itself comes from apiService.
     */
    override fun createModel(): BaseModel {
        return BaseModel()
    }

    override fun getDetail(param: BaseParams) {
        try {
            // When model is null no request is made and none of the callbacks below run.
            model?.async(this, apiService.getAllProcess(param), object :
                ICallbackResponse<BaseListResponse<ProcessEntity>> {
                override fun onFail(error: String?) {
                    view.hideDialogLoading()
                }

                // onFinish is the only callback that also stops the swipe-refresh spinner.
                override fun onFinish() {
                    super.onFinish()
                    view.hideDialogLoading()
                    view.hideSwipeRefreshLayout()
                }

                override fun onFail(error: Int) {
                    view.hideDialogLoading()
                }

                override fun onSuccess(response: BaseListResponse<ProcessEntity>?) {
                    view.hideDialogLoading()
                    // pageData is null when response is null, and the view receives that null as
                    // is.
                    view.getDetailSuccess(response?.pageData)
                }
            })
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

}
