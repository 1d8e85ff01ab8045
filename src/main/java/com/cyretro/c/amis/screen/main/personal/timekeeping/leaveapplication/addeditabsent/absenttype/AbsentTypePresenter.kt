/*
 * Presenter for the attendance type list. Its only own code supplies a plain BaseModel; it takes
 * view and disposable handling from BasePresenter.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.leaveapplication.addeditabsent.absenttype

import com.cyretro.c.amis.base.BaseModel
import com.cyretro.c.amis.base.BasePresenter
import io.reactivex.disposables.CompositeDisposable

class AbsentTypePresenter(view: IAbsentTypeContract.IAttendanceTypeView, disposable: CompositeDisposable) :
    BasePresenter<IAbsentTypeContract.IAttendanceTypeView, BaseModel>(
        view,
        disposable
    ), IAbsentTypeContract.IAttendancePresenter {
    override fun createModel(): BaseModel {
       return BaseModel()
    }

}
