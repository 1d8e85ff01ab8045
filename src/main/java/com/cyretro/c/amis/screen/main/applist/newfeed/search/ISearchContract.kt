/*
 * Declares the view and presenter sides of the hashtag search screen; the presenter loads hashtags
 * page by page and hands the list, which may be null, to a callback rather than to the view.
 */
package com.cyretro.c.amis.screen.main.applist.newfeed.search

import com.cyretro.c.amis.base.IBasePresenter
import com.cyretro.c.amis.base.IBaseView
import com.cyretro.c.amis.data.entities.hashtag.NewfeedHashtag

import java.util.ArrayList

interface ISearchContract {
    interface ISearchView : IBaseView {
        override fun showShimer() {
            super.showShimer()
        }

        override fun hideShimer() {
            super.hideShimer()
        }
    }

    interface ISearchPresenter : IBasePresenter {
        override fun getData() {
            super.getData()
        }

        fun getHashtagPaging(pageIndex:Int,pageSize:Int, consumer: (ArrayList<NewfeedHashtag>?) -> Unit)

    }

}
