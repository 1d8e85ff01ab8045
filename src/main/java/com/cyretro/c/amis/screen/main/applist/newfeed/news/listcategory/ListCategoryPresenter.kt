/*
 * Presenter for the category screen; beyond what BasePresenter provides, it only supplies a plain
 * BaseModel.
 */
package com.cyretro.c.amis.screen.main.applist.newfeed.news.listcategory

import com.cyretro.c.amis.base.BaseModel
import com.cyretro.c.amis.base.BasePresenter
import com.cyretro.c.amis.base.IBasePresenter
import com.cyretro.c.amis.base.IBaseView

import io.reactivex.disposables.CompositeDisposable

class ListCategoryPresenter(view: IBaseView, disposable: CompositeDisposable) : BasePresenter<IBaseView, BaseModel>(view, disposable), IBasePresenter {

    override fun createModel(): BaseModel {
        return BaseModel()
    }
}
