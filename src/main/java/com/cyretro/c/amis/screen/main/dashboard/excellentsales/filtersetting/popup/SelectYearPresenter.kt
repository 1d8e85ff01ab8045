/*
 * Presenter for SelectYearFragment's view contract, built on BasePresenter with a plain BaseModel
 * and no added behaviour.
 */
package com.cyretro.c.amis.screen.main.dashboard.excellentsales.filtersetting.popup

import com.cyretro.c.amis.base.BaseModel
import com.cyretro.c.amis.base.BasePresenter

import io.reactivex.disposables.CompositeDisposable

class SelectYearPresenter(view: ISelectYearContract.ISelectYearView, disposable: CompositeDisposable) : BasePresenter<ISelectYearContract.ISelectYearView, BaseModel>(view, disposable), ISelectYearContract.ISelectYearPresenter {
    override fun createModel(): BaseModel {
        return BaseModel()
    }

}
