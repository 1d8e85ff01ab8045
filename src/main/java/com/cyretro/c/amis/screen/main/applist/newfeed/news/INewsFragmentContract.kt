/*
 * Pairs a presenter that loads the posts of one category one page at a time with a view that
 * receives each page, which may be null.
 */
package com.cyretro.c.amis.screen.main.applist.newfeed.news

import com.cyretro.c.amis.base.IBasePresenter
import com.cyretro.c.amis.base.IBaseView
import com.cyretro.c.amis.data.entities.newsfeed.PostEntity

interface INewsFragmentContract {
    interface INewsPresenter : IBasePresenter {
        /**
         * pageIndex defaults to 1, so callers that omit it ask for the first page.
         */
        fun getNewsByCategory(categoryObject: NewsCategoryObject, pageIndex: Int = 1)
    }

    interface INewsView : IBaseView {
        fun onGetNewsSuccess(pageData: ArrayList<PostEntity>?)
    }
}
