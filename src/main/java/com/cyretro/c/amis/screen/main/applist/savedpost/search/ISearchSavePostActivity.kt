/*
 * Declares the contract between the saved-post search screen and its presenter: the view receives
 * each fetched result list, and the presenter un-saves a post by ID and then runs a completion
 * callback.
 */
package com.cyretro.c.amis.screen.main.applist.savedpost.search

import com.cyretro.c.amis.base.IBasePresenter
import com.cyretro.c.amis.base.IBaseView
import com.cyretro.c.amis.data.entities.savedpost.ArchivePost

interface ISearchSavePostActivity {
    interface ISearchSavePostActivityView:IBaseView{
        fun getListSearchSavePostSuccess(listItem: ArrayList<ArchivePost>?)
    }

    interface ISearchSavePostActivityPresenter:IBasePresenter{
        fun unSavePost(postId: Int, consumer: () -> Unit)
    }
}
