/*
 * Presenter tied to an IBaseView and a CompositeDisposable. It implements IChangeShiftPresenter
 * with no logic of its own, and createModel gives the base class a plain BaseModel.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.changeshift

import com.cyretro.c.amis.base.BaseModel
import com.cyretro.c.amis.base.BasePresenter
import com.cyretro.c.amis.base.IBaseView

import io.reactivex.disposables.CompositeDisposable

class ChangeShiftPresenter(view: IBaseView, compositeDisposable: CompositeDisposable)
    : BasePresenter<IBaseView, BaseModel>(view, compositeDisposable), IChangeShiftPresenter {
    override fun createModel(): BaseModel {
        return BaseModel()
    }
}
