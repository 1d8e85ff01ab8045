/*
 * Pairs the all-notes view with its presenter. The presenter loads folders by parent id and pages
 * of documents, and each result list, which may be null, goes to the matching success callback on
 * the view.
 */
package com.cyretro.c.amis.screen.notes.all

import com.cyretro.c.amis.base.IBasePresenter
import com.cyretro.c.amis.base.IBaseView
import com.cyretro.c.amis.data.entities.notesmodule.GetDocumentParam
import com.cyretro.c.amis.data.entities.notesmodule.NoteFolderObject
import java.util.ArrayList

interface INoteAll {
    interface INoteAllView : IBaseView {
        fun getAllFolderLever2Success(listData: ArrayList<NoteFolderObject>?)
        fun getDocumentPagingSuccess(listData: ArrayList<NoteFolderObject>?)
    }

    interface INoteAllPresenter : IBasePresenter {
        fun getAllFolderLever2(parentID: Int?)
        fun getDocumentPaging(param: GetDocumentParam?)
    }
}
