/*
 * Presenter for saved-post folders: it lists a post's folders, creates a folder and saves a post
 * into folders through apiService calls. Each request goes through model.async with this presenter
 * and an anonymous callback, and the result reaches a lambda the caller supplies. The create and
 * save methods show the loading dialog before the request and hide it when it succeeds or fails.
 * Exceptions thrown while a request is being built go to MISACommon.handleException.
 */
package com.cyretro.c.amis.screen.main.applist.newfeed.savedpost

import com.cyretro.c.amis.AMISApplication
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.BaseModel
import com.cyretro.c.amis.base.BasePresenter
import com.cyretro.c.amis.base.IBaseView
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.savedpost.ArchiveFolder
import com.cyretro.c.amis.data.entities.savedpost.InsertArchiveFolderParam
import com.cyretro.c.amis.data.entities.savedpost.InsertArchivePostParam
import com.cyretro.c.amis.listener.ICallbackResponse
import com.cyretro.c.amis.services.IApiService
import io.reactivex.disposables.CompositeDisposable

/**
 * The class represent for presenter of saved post folders
 */
class SavedFolderPresenter(
    view: IBaseView,
    disposable: CompositeDisposable
) : BasePresenter<IBaseView, BaseModel>(view, disposable), ISavedFolderPresenter {

    /**
     * Every request here runs through the async method of this plain BaseModel; since each call
     * uses model?.async, a null model sends nothing and never calls the consumer.
     */
    override fun createModel(): BaseModel {
        return BaseModel()
    }

    /**
     * A null postId is sent as 0. The consumer gets the list on success and null on failure, so
     * callers must treat null as an error. This method never shows the loading dialog, yet it
     * hides one on failure.
     */
    override fun getAllFolder(postId: Int?, consumer: (ArrayList<ArchiveFolder>?) -> Unit) {
        try {
            model?.async(this, apiService.getListFolder(postId ?: 0), object :
                ICallbackResponse<ArrayList<ArchiveFolder>> {

                override fun onSuccess(response: ArrayList<ArchiveFolder>?) {
                    consumer(response)
                }

                override fun onFail(error: String?) {
                    consumer(null)
                    // The nested try stops an error from hiding the dialog from escaping the
                    // callback after the consumer has already run.
                    try {
                        view?.hideDialogLoading()
                    } catch (e: Exception) {
                        MISACommon.handleException(e)
                    }
                }
            })
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * On success the consumer gets the new folder's archiveFolderID, or null if the response body
     * is null; on failure the consumer is never called.
     */
    override fun insertArchiveFolder(folderName: String, consumer: (Int?) -> Unit) {
        try {
            view?.showDialogLoading()
            model?.async(this, apiService.insertArchiveFolder(
                InsertArchiveFolderParam(
                    folderName = folderName
                )
            ), object : ICallbackResponse<ArchiveFolder> {
                override fun onSuccess(response: ArchiveFolder?) {
                    view?.hideDialogLoading()
                    consumer(response?.archiveFolderID)
                }

                // Only sub-code 44 produces feedback here; any other sub-code is ignored.
                override fun onHandleSubCode(subCode: Int) {
                    // 44: a folder with this name already exists
                    if (subCode == 44)
                        view?.showMessage(AMISApplication.mInstance.getString(R.string.data_exist))
                }

                override fun onFail(error: String?) {
                    view?.hideDialogLoading()
                }

            })
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Saves the post into every folder ID in the list, sending 0 for a null postId. The list must
     * be an ArrayList at runtime, or the cast below throws before any request is made.
     */
    override fun insertArchivePost(
        listArchiveFolder: List<Int>,
        postId: Int?,
        insertArchivePostConsumer: () -> Unit
    ) {
        try {
            view?.showDialogLoading()
            model?.async(this, apiService.insertArchivePost(
                InsertArchivePostParam(
                    postID = postId ?: 0,
                    ListArchiveFolderID = listArchiveFolder as ArrayList<Int>
                )
            ), object : ICallbackResponse<Boolean> {
                // The consumer runs for any response, including false or null, and before the
                // dialog is hidden.
                override fun onSuccess(response: Boolean?) {
                    insertArchivePostConsumer()
                    view?.hideDialogLoading()
                }

                override fun onFail(error: String?) {
                    view?.hideDialogLoading()
                }

            })
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Calls the same insertArchivePost endpoint, but also sends state, archiveFolderID,
     * archivePostID and tenantID, which identify an existing saved post.
     */
    override fun changeFolderOrAddToNewFolder(
        listArchiveFolder: List<Int>,
        postId: Int?,
        archivePostId: Int?,
        archiveFolderId: Int?,
        tenantId: String?,
        state: Int?,
        insertArchivePostConsumer: () -> Unit
    ) {
        try {
            view?.showDialogLoading()
            // As in insertArchivePost, the folder list must be an ArrayList at runtime for the
            // cast to succeed.
            model?.async(this, apiService.insertArchivePost(
                InsertArchivePostParam(
                    postID = postId ?: 0,
                    ListArchiveFolderID = listArchiveFolder as ArrayList<Int>,
                    state = state,
                    archiveFolderID = archiveFolderId,
                    archivePostID = archivePostId,
                    tenantID = tenantId
                )
            ), object : ICallbackResponse<Boolean> {
                override fun onSuccess(response: Boolean?) {
                    insertArchivePostConsumer()
                    view?.hideDialogLoading()
                }

                override fun onFail(error: String?) {
                    view?.hideDialogLoading()
                }

            })
        } catch (e: Exception) {
            // This catches errors from the cast or from building the request, which happen before
            // any callback exists.
            MISACommon.handleException(e)
        }
    }
}
