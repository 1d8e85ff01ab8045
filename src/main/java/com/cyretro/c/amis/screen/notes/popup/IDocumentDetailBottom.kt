/*
 * Pairs a view contract and a presenter contract for a document detail screen that covers pages,
 * comments, title search and child documents. Each presenter request has a view callback whose
 * name ends in "Success", and most callbacks carry the loaded or changed data. All parameters are
 * nullable, so both sides must handle null.
 */
package com.cyretro.c.amis.screen.notes.popup

import com.cyretro.c.amis.base.IBasePresenter
import com.cyretro.c.amis.base.IBaseView
import com.cyretro.c.amis.data.entities.notesmodule.CommentDocumentParam
import com.cyretro.c.amis.data.entities.notesmodule.CommentObject
import com.cyretro.c.amis.data.entities.notesmodule.CommentRemoveParam
import com.cyretro.c.amis.data.entities.notesmodule.PageContentObject
import com.cyretro.c.amis.data.entities.notesmodule.PageDocumentObject
import com.cyretro.c.amis.data.entities.notesmodule.SearchByDocumentObject
import java.util.ArrayList

interface IDocumentDetailBottom {
    /**
     * Extends IBaseView with one callback for each presenter request below.
     */
    interface IDocumentDetailBottomView : IBaseView {
        fun getPageIdSuccess(mPageContent: PageContentObject?)
        fun insertCommentDocumentSuccess(comment: CommentObject?)
        fun searchDocumentByTitleSuccess(mListSearchResult: ArrayList<PageDocumentObject>?)
        fun getPageDocumentIDSuccess(listData: ArrayList<PageDocumentObject>?)
        /**
         * It takes two CommentObject values, which matches the extra commentRemove argument of the
         * presenter's delete call.
         */
        fun deletePageCommentDocumentSuccess(comment: CommentObject?, commentRemove: CommentObject?)
    }

    /**
     * Extends IBasePresenter, and each request here matches one callback above.
     */
    interface IDocumentDetailBottomPresenter : IBasePresenter {
        fun getPageID(documentPageID: Int?)
        fun insertCommentDocument(param: CommentDocumentParam?)
        fun searchDocumentByTitle(param: SearchByDocumentObject?)
        /**
         * Takes both a parent ID and a document ID, and its results come back as a list through
         * getPageDocumentIDSuccess.
         */
        fun getPageDocumentID(parentID: Int?, documentID: Int?)
        fun deletePageCommentDocument(param: CommentRemoveParam?, commentRemove: CommentObject?)
    }
}
