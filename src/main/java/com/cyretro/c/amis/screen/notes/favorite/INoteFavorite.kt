/*
 * Sets the contract between the favorite-notes screen and its presenter: the presenter loads one
 * page of documents from a parameter, and the view gets the resulting list, which may be null.
 */
package com.cyretro.c.amis.screen.notes.favorite

import com.cyretro.c.amis.base.IBasePresenter
import com.cyretro.c.amis.base.IBaseView
import com.cyretro.c.amis.data.entities.notesmodule.GetDocumentParam
import com.cyretro.c.amis.data.entities.notesmodule.NoteFolderObject

interface INoteFavorite {
    interface INoteFavoriteView : IBaseView {
        fun getDocumentPagingSuccess(listData: ArrayList<NoteFolderObject>?)
    }

    interface INoteFavoritePresenter : IBasePresenter {
        fun getDocumentPaging(param: GetDocumentParam?)
    }
}
