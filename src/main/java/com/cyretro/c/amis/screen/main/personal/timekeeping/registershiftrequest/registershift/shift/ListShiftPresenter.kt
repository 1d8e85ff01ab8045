/*
 * Gives the list page a presenter whose model is a plain BaseModel. It adds nothing beyond
 * BasePresenter and the IListShiftPresenter contract.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.registershiftrequest.registershift.shift

import com.cyretro.c.amis.base.BaseModel
import com.cyretro.c.amis.base.BasePresenter
import com.cyretro.c.amis.base.IBaseView
import io.reactivex.disposables.CompositeDisposable

class ListShiftPresenter(view: IBaseView, compositeDisposable: CompositeDisposable) :
    BasePresenter<IBaseView, BaseModel>(view, compositeDisposable), IListShiftPresenter{
    override fun createModel(): BaseModel {
        return BaseModel()
    }
}
