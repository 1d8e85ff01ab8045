/*
 * Supplies the product info screen with a presenter that pairs the view and disposable with a
 * plain BaseModel and adds no behaviour.
 */
package com.cyretro.c.amis.screen.main.personal.productinfo

import com.cyretro.c.amis.base.BaseModel
import com.cyretro.c.amis.base.BasePresenter
import com.cyretro.c.amis.base.IBaseView
import io.reactivex.disposables.CompositeDisposable

class ProductInfoPresenter(view: IBaseView, disposable: CompositeDisposable) : BasePresenter<IBaseView, BaseModel>(view, disposable){
    override fun createModel(): BaseModel {
        return BaseModel()
    }

}
