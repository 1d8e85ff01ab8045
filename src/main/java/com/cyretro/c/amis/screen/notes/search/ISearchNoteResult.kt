/*
 * Declares the contract between the note search screen and its presenter: the presenter fetches
 * documents for a GetDocumentParam and returns the NoteFolderObject list through the view's single
 * callback.
 */
package com.cyretro.c.amis.screen.notes.search

import com.cyretro.c.amis.base.IBasePresenter
import com.cyretro.c.amis.base.IBaseView
import com.cyretro.c.amis.data.entities.notesmodule.GetDocumentParam
import com.cyretro.c.amis.data.entities.notesmodule.NoteFolderObject

interface ISearchNoteResult {
    interface ISearchNoteResultView : IBaseView {
        /**
         * Hien thi danh sach tai lieu
         */
        fun getDocumentPagingSuccess(listData: ArrayList<NoteFolderObject>?)
    }

    interface ISearchNoteResultPresenter : IBasePresenter {
        /**
         * Lay danh sach tai lieu
         */
        fun getDocumentPaging(param: GetDocumentParam?)
    }
}
