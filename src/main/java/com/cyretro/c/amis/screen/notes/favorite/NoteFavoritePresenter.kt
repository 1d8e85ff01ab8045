/*
 * Fetches a page of note folder entries for the favourite-notes view. It always answers the view
 * through getDocumentPagingSuccess. When the request fails or the response has no pageData, it
 * passes an empty list. The base presenter supplies model, apiService and the view.
 */
package com.cyretro.c.amis.screen.notes.favorite

import com.cyretro.c.amis.base.BaseModel
import com.cyretro.c.amis.base.BasePresenter
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.notesmodule.GetDocumentParam
import com.cyretro.c.amis.data.entities.notesmodule.NoteFolderObject
import com.cyretro.c.amis.data.response.base.BaseListResponse
import com.cyretro.c.amis.listener.ICallbackResponse
import io.reactivex.disposables.CompositeDisposable

class NoteFavoritePresenter(view: INoteFavorite.INoteFavoriteView, disposable: CompositeDisposable) :
    BasePresenter<INoteFavorite.INoteFavoriteView, BaseModel>(view, disposable),
    INoteFavorite.INoteFavoritePresenter {
    override fun createModel(): BaseModel {
        return BaseModel()
    }

    /**
     * Nothing is requested when model is null, and exceptions thrown while building the request go
     * to MISACommon.handleException instead of the view.
     */
    override fun getDocumentPaging(param: GetDocumentParam?) {
        try {
            model?.let {
                it.async(this, apiService.getDocumentPaging(param), object :
                    ICallbackResponse<BaseListResponse<NoteFolderObject>> {
                    override fun onSuccess(response: BaseListResponse<NoteFolderObject>?) {
                        view.getDocumentPagingSuccess(response?.pageData ?: arrayListOf())
                    }

                    override fun onFail(error: String?) {
                        // Failure reuses the success callback with an empty list, so the view
                        // shows an error the same way as an empty page.
                        view.getDocumentPagingSuccess(arrayListOf())
                    }
                })
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

}
