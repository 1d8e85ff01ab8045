/*
 * Adds nothing to BasePresenter beyond handing it a plain BaseModel from createModel. The view and
 * disposable pass straight to the base constructor.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.gpstimekeeping

import com.cyretro.c.amis.base.BaseModel
import com.cyretro.c.amis.base.BasePresenter
import com.cyretro.c.amis.base.IBaseView

import io.reactivex.disposables.CompositeDisposable

class GPSTimekeepingPresenter(
    view: IBaseView,
    compositeDisposable: CompositeDisposable
) : BasePresenter<IBaseView, BaseModel>(
    view,
    compositeDisposable
) {
    override fun createModel(): BaseModel {
        return BaseModel()
    }
}
