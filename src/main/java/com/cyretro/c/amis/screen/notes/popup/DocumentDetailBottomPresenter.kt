/*
 * Sends the notes popup's page, document and comment requests and returns each outcome to the
 * view. Every method builds a call from apiService and passes it, with this presenter and a
 * response callback, to model.async. Each method maps both success and failure onto a single view
 * method. The methods keep no state of their own, so they can be called in any order.
 */
package com.cyretro.c.amis.screen.notes.popup

import com.cyretro.c.amis.base.BaseModel
import com.cyretro.c.amis.base.BasePresenter
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.notesmodule.CommentDocumentParam
import com.cyretro.c.amis.data.entities.notesmodule.CommentObject
import com.cyretro.c.amis.data.entities.notesmodule.CommentRemoveParam
import com.cyretro.c.amis.data.entities.notesmodule.PageContentObject
import com.cyretro.c.amis.data.entities.notesmodule.PageDocumentObject
import com.cyretro.c.amis.data.entities.notesmodule.SearchByDocumentObject
import com.cyretro.c.amis.listener.ICallbackResponse

import io.reactivex.disposables.CompositeDisposable

/**
 * Each call hands its result to the view only through the matching *Success callback. A failed
 * comment or comment deletion passes null, which the view reports as an error; other failures look
 * like empty results to the view.
 */
class DocumentDetailBottomPresenter constructor(
    view: IDocumentDetailBottom.IDocumentDetailBottomView,
    disposable: CompositeDisposable
) : BasePresenter<IDocumentDetailBottom.IDocumentDetailBottomView, BaseModel>(
    view,
    disposable
), IDocumentDetailBottom.IDocumentDetailBottomPresenter{
    /**
     * Every request goes through model?.async. If no model is present, nothing is sent and the
     * view never hears back.
     */
    override fun createModel(): BaseModel {
        return BaseModel()
    }

    /**
     * A failure passes a null comment, so the view keeps commentRemove and shows an error.
     */
    override fun deletePageCommentDocument(param: CommentRemoveParam?, commentRemove: CommentObject?) {
        // The catch only covers exceptions thrown while the call is built or started. In that case
        // handleException runs and the view gets no callback at all.
        try {
            model?.async(this, apiService.deletePageCommentDocument(param),
                object : ICallbackResponse<CommentObject> {
                    override fun onSuccess(response: CommentObject?) {
                        // A successful response with no body becomes an empty CommentObject. Only
                        // onFail passes null, so the view can still tell success from failure.
                        view?.deletePageCommentDocumentSuccess(response?: CommentObject(),commentRemove)
                    }

                    override fun onFail(error: String?) {
                        view?.deletePageCommentDocumentSuccess(null,commentRemove)
                    }
                })
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun getPageDocumentID(parentID: Int?, documentID: Int?) {
        try {
            model?.async(this, apiService.getPageByDocumentID(parentID,documentID),
                object : ICallbackResponse<ArrayList<PageDocumentObject>> {
                    override fun onSuccess(response: java.util.ArrayList<PageDocumentObject>?) {
                        // Unlike searchDocumentByTitle, a null body on success reaches the view as
                        // null rather than as an empty list.
                        view?.getPageDocumentIDSuccess(response)
                    }

                    override fun onFail(error: String?) {
                        // A failure gives an empty list, so the view cannot tell it apart from a
                        // document with no pages.
                        view?.getPageDocumentIDSuccess(ArrayList())
                    }
                })
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun getPageID(documentPageID: Int?) {
        try {
            model?.async(this,apiService.getPageID(documentPageID),
                object : ICallbackResponse<PageContentObject> {
                    override fun onSuccess(response: PageContentObject?) {
                        view?.getPageIdSuccess(response)
                    }

                    override fun onFail(error: String?) {
                        // A failure gives a fresh, empty PageContentObject rather than null. A
                        // null therefore only comes from a success with no body.
                        view?.getPageIdSuccess(PageContentObject())
                    }
                })
        }catch (e: Exception){
            MISACommon.handleException(e)
        }
    }

    override fun insertCommentDocument(param: CommentDocumentParam?) {
        try {
            model?.async(this, apiService.insertCommentDocument(param),
                object : ICallbackResponse<CommentObject> {
                    override fun onSuccess(response: CommentObject?) {
                        // May pass null on success, as failure does.
                        view?.insertCommentDocumentSuccess(response)
                    }

                    override fun onFail(error: String?) {
                        view?.insertCommentDocumentSuccess(null)
                    }
                })
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun searchDocumentByTitle(param: SearchByDocumentObject?) {
        try {
            model?.async(this, apiService.searchPageByDocumentTitle(param),
                object : ICallbackResponse<ArrayList<PageDocumentObject>> {
                    override fun onSuccess(response: ArrayList<PageDocumentObject>?) {
                        // A null body is replaced with an empty list, so this view method always
                        // receives a non-null list, whether the call succeeds or fails.
                        view?.searchDocumentByTitleSuccess(response?: ArrayList())
                    }

                    override fun onFail(error: String?) {
                        view?.searchDocumentByTitleSuccess(ArrayList())
                    }
                })
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }
}
