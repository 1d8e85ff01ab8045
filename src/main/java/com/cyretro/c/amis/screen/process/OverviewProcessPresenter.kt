/*
 * Loads data for the process overview screen through three API calls, each run by model.async with
 * a callback that reports back to the view. getAllProcess passes on only the total count.
 * getMyProcessFilter and getProcessAmount share one pattern: optionally show a loading dialog on
 * start, pass the result on success, and on finish hide both the dialog and the swipe-refresh
 * indicator. createModel supplies the plain BaseModel used for these calls.
 */
package com.cyretro.c.amis.screen.process

import com.cyretro.c.amis.base.BaseModel
import com.cyretro.c.amis.base.BaseParams
import com.cyretro.c.amis.base.BasePresenter
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.process.ProcessAmountRes
import com.cyretro.c.amis.data.entities.process.ProcessEntity
import com.cyretro.c.amis.data.entities.process.detailprocess.MyProcessFilter
import com.cyretro.c.amis.data.response.base.BaseListResponse
import com.cyretro.c.amis.data.storage.sharef.AppPreferences
import com.cyretro.c.amis.listener.ICallbackResponse

import io.reactivex.disposables.CompositeDisposable

class OverviewProcessPresenter(
    view: IOverviewProcessContact.IOverviewProcessView,
    disposable: CompositeDisposable
) : BasePresenter<IOverviewProcessContact.IOverviewProcessView, BaseModel>(view, disposable), IOverviewProcessContact.IOverviewProcessPresenter {

    /**
     * Shows no loading state and ignores failures; on success the view gets the response's total,
     * which is null when the response itself is null.
     */
    override fun getAllProcess(param: BaseParams?) {
        try {
            // If model is null, the safe call skips the request and no callback runs.
            model?.async(
                this,
                apiService.getAllProcess(param),
                object : ICallbackResponse<BaseListResponse<ProcessEntity>> {
                    override fun onSuccess(response: BaseListResponse<ProcessEntity>?) {
                        view.getProcessSuccess(response?.total)
                    }

                    override fun onFail(error: String?) {

                    }
                })
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    override fun getMyProcessFilter(isShowLoading: Boolean) {
        try {
            // The filter request is scoped to the cached user's id, sent as a string.
            val cacheUser = AppPreferences.cacheUser
            model?.async(
                this,
                apiService.getMyProcessFilter(cacheUser.userID.toString()),
                object : ICallbackResponse<ArrayList<MyProcessFilter>> {
                    // The dialog is hidden in each result callback and again here, while the
                    // swipe-refresh indicator is hidden only here.
                    override fun onFinish() {
                        super.onFinish()
                        view.hideDialogLoading()
                        view.hideSwipeRefreshLayout()
                    }

                    override fun onStart() {
                        super.onStart()
                        // With isShowLoading false no dialog is shown, but onFinish still hides
                        // the dialog and the swipe indicator.
                        if(isShowLoading){
                            view.showDialogLoading()
                        }
                    }

                    override fun onFail(error: String?) {
                        view.hideDialogLoading()
                    }

                    override fun onSuccess(response: ArrayList<MyProcessFilter>?) {
                        view.hideDialogLoading()
                        view.getMyProcessFilterSuccess(response)
                    }
                })
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * Follows the same callback pattern as getMyProcessFilter, but the request takes no user id
     * and a successful response goes to onSuccessProcessAmount.
     */
    override fun getProcessAmount(isShowLoading: Boolean) {
        try {
            model?.async(
                this,
                apiService.getProcessAmount(),
                object : ICallbackResponse<ProcessAmountRes> {
                    override fun onFinish() {
                        super.onFinish()
                        view.hideDialogLoading()
                        view.hideSwipeRefreshLayout()
                    }

                    override fun onStart() {
                        super.onStart()
                        if(isShowLoading){
                            view.showDialogLoading()
                        }
                    }

                    override fun onFail(error: String?) {
                        view.hideDialogLoading()
                    }

                    override fun onSuccess(response: ProcessAmountRes?) {
                        view.hideDialogLoading()
                        view.onSuccessProcessAmount(response)
                    }
                })
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    override fun createModel(): BaseModel {
        return BaseModel()
    }
}
