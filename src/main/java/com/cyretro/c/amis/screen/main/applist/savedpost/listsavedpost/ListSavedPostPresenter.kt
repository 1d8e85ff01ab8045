/*
 * Presenter that sends the saved-post archive requests: it loads one page of posts in a folder,
 * renames a folder and deletes a folder. Each method builds a request from apiService and hands it
 * to model?.async with a callback. Successful results go to caller-supplied lambdas, and failures
 * hide the loading dialog. Exceptions raised while building or starting a request are passed to
 * MISACommon.handleException instead of being thrown.
 */
package com.cyretro.c.amis.screen.main.applist.savedpost.listsavedpost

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

class ListSavedPostPresenter(
    view: IBaseView,
    disposable: CompositeDisposable
) : BasePresenter<IBaseView, BaseModel>(view, disposable), IListSavedPostPresenter {

    override fun createModel(): BaseModel {
        return BaseModel()
    }

    override fun getArchivePost(
        pageIndex: Int, folderId: Int,
        consumer: (ArrayList<ArchivePost>?, totalRecord: Int) -> Unit
    ) {
        try {
            // If model is null, nothing is sent and consumer is never invoked, so the caller gets
            // no callback at all.
            model?.async(this,
                apiService.getArchivePost(folderId, GetArchivePostParam(pageIndex)),
                object : ICallbackResponse<BaseListResponse<ArchivePost>> {
                    override fun onSuccess(response: BaseListResponse<ArchivePost>?) {
                        // A null response gives the consumer a null list and a total of 0; a
                        // response with null pageData still passes its total.
                        consumer.invoke(response?.pageData, response?.total ?: 0)
                    }

                    override fun onFail(error: String?) {
                        try {
                            // The consumer gets (null, 0) before the dialog is hidden; if the
                            // consumer throws, hideDialogLoading is skipped.
                            consumer.invoke(null, 0)
                            view.hideDialogLoading()
                        } catch (e: Exception) {
                            MISACommon.handleException(e)
                        }
                    }
                })
        } catch (e: java.lang.Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun renameFolder(archiveFolder: ArchiveFolder, successConsumer: () -> Unit) {
        try {
            model?.async(this,
                apiService.renameFolder(archiveFolder),
                object : ICallbackResponse<ArchiveFolder> {
                    override fun onSuccess(response: ArchiveFolder?) {
                        // The returned folder is ignored; the caller is only told that the rename
                        // succeeded.
                        successConsumer.invoke()
                    }

                    override fun onFail(error: String?) {
                        try {
                            // successConsumer is not called on failure, so the caller's only
                            // signal is the hidden dialog.
                            view.hideDialogLoading()
                        } catch (e: Exception) {
                            MISACommon.handleException(e)
                        }
                    }

                    override fun onHandleSubCode(subCode: Int) {
                        // Sub code 44: the data already exists
                        if (subCode == 44) {
                            view.hideDialogLoading()
                            view.showMessage(AMISApplication.mInstance.getString(R.string.data_exist))
                        }
                    }
                })
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun deleteFolder(folderId: Int, successConsumer: () -> Unit) {
        try {
            model?.async(this,
                apiService.deleteFolder(folderId),
                object : ICallbackResponse<Any> {
                    override fun onSuccess(response: Any?) {
                        // The response body is not read; only success is reported.
                        successConsumer.invoke()
                    }

                    override fun onFail(error: String?) {
                        try {
                            view.hideDialogLoading()
                        } catch (e: Exception) {
                            MISACommon.handleException(e)
                        }
                    }
                })
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }
}
