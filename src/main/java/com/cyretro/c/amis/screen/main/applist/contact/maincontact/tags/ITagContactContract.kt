/*
 * Declares the presenter and view pair for loading contact tags: the presenter's getTagList is
 * answered through the view's getTagSuccess, whose list may be null.
 */
package com.cyretro.c.amis.screen.main.applist.contact.maincontact.tags

import com.cyretro.c.amis.base.IBasePresenter
import com.cyretro.c.amis.base.IBaseView
import com.cyretro.c.amis.data.entities.tag.TagEntity

interface ITagContactContract {
    interface ITagContactPresenter : IBasePresenter {
        fun getTagList()
    }

    interface ITagContactContactView : IBaseView {
        fun getTagSuccess(listTag: ArrayList<TagEntity>?)
    }
}
