/*
 * Pairs a presenter that loads news categories with a view that receives the loaded list, which
 * may be null.
 */
package com.cyretro.c.amis.screen.main.applist.newfeed.news

import com.cyretro.c.amis.base.IBasePresenter
import com.cyretro.c.amis.base.IBaseView

interface INewsContainerContract {
    interface INewsPresenter: IBasePresenter {
        fun getListCategory()
    }

    interface INewsView: IBaseView {
        fun onGetCategorySuccess(listCategory: ArrayList<NewsCategoryObject>?)
    }
}
