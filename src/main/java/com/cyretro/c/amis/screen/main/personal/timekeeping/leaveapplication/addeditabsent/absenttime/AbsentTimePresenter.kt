/*
 * Presenter for the absent-time screen. It supplies a plain BaseModel through createModel and adds
 * no behavior of its own, since the fragment handles the dates.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.leaveapplication.addeditabsent.absenttime

import com.cyretro.c.amis.base.BaseModel
import com.cyretro.c.amis.base.BasePresenter
import io.reactivex.disposables.CompositeDisposable

class AbsentTimePresenter(view: IAbsentTimeContract.IAbsentView, disposable: CompositeDisposable) :
    BasePresenter<IAbsentTimeContract.IAbsentView, BaseModel>(view, disposable), IAbsentTimeContract.IAbsentPresenter {

    override fun createModel(): BaseModel {
        return BaseModel()
    }

}
