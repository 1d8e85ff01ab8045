/*
 * Adds no calls of its own: it passes the view and the fragment's CompositeDisposable to
 * BasePresenter and supplies a plain BaseModel.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.registershiftrequest.registershift.calendar

import com.cyretro.c.amis.base.BaseModel
import com.cyretro.c.amis.base.BasePresenter
import com.cyretro.c.amis.base.IBaseView
import io.reactivex.disposables.CompositeDisposable

class CalendarShiftPresenter(view: IBaseView, compositeDisposable: CompositeDisposable) :
    BasePresenter<IBaseView, BaseModel>(view, compositeDisposable), ICalendarShiftPresenter {
    override fun createModel(): BaseModel = BaseModel()
}
