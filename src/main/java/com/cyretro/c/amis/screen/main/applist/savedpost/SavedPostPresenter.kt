/*
 * Fetches saved-post folders and archived posts and removes a saved post, handing results to
 * caller-supplied lambdas. Each request is passed to model?.async with a callback: success
 * forwards the response data, while failure sends null to the consumer where one is taken and
 * hides the loading dialog. Only unSavePost shows the dialog itself, so for the two fetches the
 * caller decides when it appears. If model is null, no request runs and no consumer is called.
 */
package com.cyretro.c.amis.screen.main.applist.savedpost

import com.cyretro.c.amis.AMISApplication
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.BaseModel
import com.cyretro.c.amis.base.BasePresenter
import com.cyretro.c.amis.base.IBaseView
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.savedpost.ArchiveFolder
import com.cyretro.c.amis.data.entities.savedpost.ArchivePost
import com.cyretro.c.amis.data.entities.savedpost.GetArchivePostParam
import com.cyretro.c.amis.data.response.base.BaseListResponse
import com.cyretro.c.amis.listener.ICallbackResponse
import io.reactivex.disposables.CompositeDisposable

class SavedPostPresenter : BasePresenter<IBaseView, BaseModel>,
    ISavedPostPresenter {

    override fun createModel() = BaseModel()

    constructor(view: IBaseView, disposable: CompositeDisposable) : super(view, disposable)

    /**
     * On failure the consumer receives null before the dialog is hidden; on success the dialog is
     * left untouched.
     */
    override fun getAllFolder(postId: Int, consumer: (ArrayList<ArchiveFolder>?) -> Unit) {
        try {
            model?.async(this, apiService.getListFolder(postId),object : ICallbackResponse<ArrayList<ArchiveFolder>> {
                override fun onSuccess(response: ArrayList<ArchiveFolder>?) {
                    consumer(response)
                }

                override fun onFail(error: String?) {
                    consumer(null)
                    try {
                        view.hideDialogLoading()
                    }catch (e : Exception){
                        MISACommon.handleException(e)
                    }
                }

            })
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    override fun getArchivePost(
        folderId : Int,
        consumer: (ArrayList<ArchivePost>?, total: Int) -> Unit
    ) {
        try {
            model?.async(this, apiService.getArchivePost(folderId, GetArchivePostParam()),object : ICallbackResponse<BaseListResponse<ArchivePost>> {
                override fun onSuccess(response: BaseListResponse<ArchivePost>?) {
                    // pageData may reach the consumer as null, and total falls back to 0 when the
                    // response or its total is null.
                    consumer(response?.pageData, response?.total ?:0)
                }

                override fun onFail(error: String?) {
                    try {
                        // Because the consumer runs inside this try, an exception it throws is
                        // handled here and hideDialogLoading is then skipped.
                        consumer(null, 0)
                        view.hideDialogLoading()
                    }catch (e: Exception){
                        MISACommon.handleException(e)
                    }

                }
            })
        } catch (ex: java.lang.Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * The dialog is hidden on both outcomes, but the success message and the consumer call happen
     * only on success. A failure shows no message and leaves the consumer uncalled.
     */
    override fun unSavePost(postId: Int, consumer: () -> Unit) {
        try {
            view.showDialogLoading()
            model?.async(this, apiService.unSavePost(postId), object : ICallbackResponse<String> {
                override fun onSuccess(response: String?) {
                    view.hideDialogLoading()
                    view.showMessage(AMISApplication.mInstance.getString(R.string.un_saved_post_success))
                    consumer()
                }

                override fun onFail(error: String?) {
                    view.hideDialogLoading()
                }

            })
        }catch (e: Exception){
            MISACommon.handleException(e)
        }
    }
}
