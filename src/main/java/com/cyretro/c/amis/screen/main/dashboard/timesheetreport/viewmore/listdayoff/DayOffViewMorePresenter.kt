/*
 * Connects the day-off view-more view to BasePresenter with the CompositeDisposable the caller
 * passes in. It supplies a plain BaseModel and defines no behavior of its own.
 */
package com.cyretro.c.amis.screen.main.dashboard.timesheetreport.viewmore.listdayoff

import com.cyretro.c.amis.base.BaseModel
import com.cyretro.c.amis.base.BasePresenter
import io.reactivex.disposables.CompositeDisposable

class DayOffViewMorePresenter constructor(view: IDayOffViewMore.IDayOffViewMoreView,
                                          compositeDisposable: CompositeDisposable) :
    BasePresenter<IDayOffViewMore.IDayOffViewMoreView, BaseModel>(view, compositeDisposable),
    IDayOffViewMore.IDayOffViewMorePresenter {
    /**
     * Returns a new BaseModel on every call; this screen has no model logic.
     */
    override fun createModel(): BaseModel {
        return BaseModel()
    }
}
