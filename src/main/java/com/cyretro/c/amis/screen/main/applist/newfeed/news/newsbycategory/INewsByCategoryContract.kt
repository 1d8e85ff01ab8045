/*
 * Pairs the view callback that receives one page of posts with the presenter call that fetches a
 * page for a category and search text.
 */
package com.cyretro.c.amis.screen.main.applist.newfeed.news.newsbycategory

import com.cyretro.c.amis.base.IBasePresenter
import com.cyretro.c.amis.base.IBaseView
import com.cyretro.c.amis.data.entities.newsfeed.PostEntity
import com.cyretro.c.amis.screen.main.applist.newfeed.news.NewsCategoryObject

interface INewsByCategoryContract {
    interface INewsByCategoryView:IBaseView{
        /**
         * pageData may be null, and the view treats null like an empty page.
         */
        fun onGetNewsSuccess(pageData:ArrayList<PostEntity>?)
    }
    interface INewsByCategoryPresenter:
        IBasePresenter {
        fun getNewsByCategory(categoryObject: NewsCategoryObject, pageIndex:Int = 1, textSearch:String)
    }
}
