/*
 * Runs two saved-post requests and reports their results to the view: a search of archived posts
 * and an un-save of one post. Each method builds an API call, passes it to the model's async with
 * a callback, and the callback updates the view. getArchivePost never shows the loading dialog
 * itself but hides it on failure. unSavePost shows the dialog first and hides it on both outcomes.
 */
package com.cyretro.c.amis.screen.main.applist.savedpost.search

import com.cyretro.c.amis.AMISApplication
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.BaseModel
import com.cyretro.c.amis.base.BasePresenter
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.savedpost.ArchivePost
import com.cyretro.c.amis.data.param.searchpost.SearchPostArchiveParam
import com.cyretro.c.amis.data.response.base.BaseListResponse
import com.cyretro.c.amis.listener.ICallbackResponse
import io.reactivex.disposables.CompositeDisposable

class SearchSavePostActivityPresenter(
    view: ISearchSavePostActivity.ISearchSavePostActivityView,
    disposable: CompositeDisposable,
) : BasePresenter<ISearchSavePostActivity.ISearchSavePostActivityView, BaseModel>(view, disposable),
    ISearchSavePostActivity.ISearchSavePostActivityPresenter {

    override fun createModel(): BaseModel {
        return BaseModel()
    }

    /**
     * call api get list archive
     */
    fun getArchivePost(param: SearchPostArchiveParam) {
        try {
            // Because of the safe call, nothing is requested and no callback fires if the model is
            // null.
            model?.async(
                this, apiService.getSearchArchivePost(0, param),
                object : ICallbackResponse<BaseListResponse<ArchivePost>> {
                    override fun onFail(error: String?) {
                        try {
                            view.hideDialogLoading()
                        } catch (ex: Exception) {
                            MISACommon.handleException(ex)
                        }
                    }

                    override fun onSuccess(response: BaseListResponse<ArchivePost>?) {
                        // A null response reaches the view as a null page list, not an empty one.
                        view.getListSearchSavePostSuccess(response?.pageData)
                    }
                }
            )
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    override fun unSavePost(postId: Int, consumer: () -> Unit) {
        try {
            // Shown before the request starts, so both callbacks below must hide it or it stays on
            // screen.
            view.showDialogLoading()
            model?.async(
                this,
                apiService.unSavePost(postId),
                object : ICallbackResponse<String> {
                    override fun onFail(error: String?) {
                        view.hideDialogLoading()
                    }

                    override fun onSuccess(response: String?) {
                        view.hideDialogLoading()
                        view.showMessage(AMISApplication.mInstance.getString(R.string.un_saved_post_success))
                        // The consumer runs only after a successful un-save, after the dialog is
                        // hidden and the message is shown.
                        consumer()
                    }
                })
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }
}
