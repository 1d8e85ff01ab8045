/*
 * Fetches note folders and paged documents through the model's async call and passes the results
 * to the view. In both requests, the failure callback and the success callback each call the
 * view's success method. A failure or a null response becomes an empty list, so the view gets the
 * same callback for an error as for an empty result. An exception raised while the request is
 * being built goes to MISACommon.handleException, and the view then gets no callback.
 */
package com.cyretro.c.amis.screen.notes.all

import com.cyretro.c.amis.base.BaseModel
import com.cyretro.c.amis.base.BasePresenter
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.notesmodule.GetDocumentParam
import com.cyretro.c.amis.data.entities.notesmodule.NoteFolderObject
import com.cyretro.c.amis.data.response.base.BaseListResponse
import com.cyretro.c.amis.listener.ICallbackResponse
import io.reactivex.disposables.CompositeDisposable

class NoteAllPresenter(view: INoteAll.INoteAllView, disposable: CompositeDisposable) :
    BasePresenter<INoteAll.INoteAllView, BaseModel>(view, disposable), INoteAll.INoteAllPresenter {


    override fun createModel(): BaseModel {
        return BaseModel()
    }


    /**
     * Loads the level-2 folders under the given parent
     */
    override fun getAllFolderLever2(parentID: Int?) {
        try {
            // If model is null, the safe call skips the request and the view is never called back.
            model?.async(this,
                apiService.getAllFolderLever2(parentID, true),
                object : ICallbackResponse<ArrayList<NoteFolderObject>> {
                    override fun onFail(error: String?) {
                        // The error text is discarded and the view sees an empty folder list.
                        view.getAllFolderLever2Success(ArrayList())
                    }

                    override fun onSuccess(response: ArrayList<NoteFolderObject>?) {
                        view.getAllFolderLever2Success(response ?: ArrayList())
                    }


                })
        } catch (e: Exception) {
            // This only catches exceptions thrown while building or starting the request, not
            // failures reported later through onFail.
            MISACommon.handleException(e)
        }
    }

    /**
     * Loads a page of documents
     */
    override fun getDocumentPaging(param: GetDocumentParam?) {
        try {
            model?.async(this,
                apiService.getDocumentPaging(param),
                object : ICallbackResponse<BaseListResponse<NoteFolderObject>> {
                    override fun onFail(error: String?) {
                        view.getDocumentPagingSuccess(ArrayList())
                    }

                    override fun onSuccess(response: BaseListResponse<NoteFolderObject>?) {
                        // Only pageData reaches the view, and a null response or a null pageData
                        // both become an empty list.
                        val data = response?.pageData
                        view.getDocumentPagingSuccess(data ?: ArrayList())
                    }


                })
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }


}
