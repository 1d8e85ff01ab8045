/*
 * Defines how the post search result screen and its presenter talk: the presenter runs
 * searchNewsFeed, and results come back through one of three view callbacks, each of which may
 * receive null.
 */
package com.cyretro.c.amis.screen.main.applist.newfeed.search

import com.cyretro.c.amis.base.IBasePresenter
import com.cyretro.c.amis.base.IBaseView
import com.cyretro.c.amis.data.entities.newsfeed.PostEntity
import com.cyretro.c.amis.data.entities.newsfeed.SearchPostGroupParam
import com.cyretro.c.amis.data.entities.newsfeed.searchgroup.Group

import java.util.ArrayList

interface ISearchResultContract {
    interface ISearchResultView : IBaseView {

        fun onSearchSuccess(listItem: ArrayList<PostEntity>?)
        fun onSearchGroupSuccess(listGroupSearch: ArrayList<Group>?)
        fun onSearchGroupSuccessNoAll(listGroupSearch: ArrayList<Group>?)
        override fun showShimer() {
            super.showShimer()
        }

        override fun hideShimer() {
            super.hideShimer()
        }

    }

    interface ISearchResultPresenter : IBasePresenter {
        override fun getData() {
            super.getData()
        }

        /**
         * Takes a post type, keyword, page index and an optional group parameter, and returns
         * nothing; results reach the view only through its callbacks.
         */
        fun searchNewsFeed(postType:Int,keySearch: String, pageIndex: Int,param: SearchPostGroupParam?)
    }
}
