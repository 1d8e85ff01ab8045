/*
 * Fetches note documents for the search screen through the API service. It answers the view
 * through getDocumentPagingSuccess on both success and failure, passing an empty list when the
 * call fails or returns no page data.
 */
package com.cyretro.c.amis.screen.notes.search

import com.cyretro.c.amis.base.BaseModel
import com.cyretro.c.amis.base.BasePresenter
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.notesmodule.GetDocumentParam
import com.cyretro.c.amis.data.entities.notesmodule.NoteFolderObject
import com.cyretro.c.amis.data.response.base.BaseListResponse
import com.cyretro.c.amis.listener.ICallbackResponse

import io.reactivex.disposables.CompositeDisposable

class SearchNoteResultPresenter(view: ISearchNoteResult.ISearchNoteResultView, disposable: CompositeDisposable) : BasePresenter<ISearchNoteResult.ISearchNoteResultView, BaseModel>(view, disposable), ISearchNoteResult.ISearchNoteResultPresenter {
    override fun createModel(): BaseModel {
        return BaseModel()
    }

    /**
     * Lay danh sach ho so
     */
    override fun getDocumentPaging(param: GetDocumentParam?) {
        try {
            // Runs the request through BaseModel.async; if model is null, the call is skipped and
            // the view gets no callback.
            model?.async(this, apiService.getDocumentPaging(param), object : ICallbackResponse<BaseListResponse<NoteFolderObject>> {
                override fun onSuccess(response: BaseListResponse<NoteFolderObject>?) {
                    view.getDocumentPagingSuccess(response?.pageData ?: arrayListOf())
                }

                // A failure reaches the view as an empty result, so the screen stops loading and
                // shows its no-data view.
                override fun onFail(error: String?) {
                    view.getDocumentPagingSuccess(arrayListOf())
                }
            })
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }
}
