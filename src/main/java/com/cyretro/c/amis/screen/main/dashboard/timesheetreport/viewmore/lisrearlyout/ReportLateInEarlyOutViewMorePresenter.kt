/*
 * Connects the late-in/early-out view-more view to BasePresenter with the CompositeDisposable the
 * caller passes in. It supplies a plain BaseModel and adds no behavior of its own.
 */
package com.cyretro.c.amis.screen.main.dashboard.timesheetreport.viewmore.lisrearlyout

import com.cyretro.c.amis.base.BaseModel
import com.cyretro.c.amis.base.BasePresenter
import io.reactivex.disposables.CompositeDisposable

class ReportLateInEarlyOutViewMorePresenter constructor(
    view: IReportLateInEarlyOutViewMore.IReportLateInEarlyOutViewMoreView,
    compositeDisposable: CompositeDisposable) :
    BasePresenter<IReportLateInEarlyOutViewMore.IReportLateInEarlyOutViewMoreView, BaseModel>(view, compositeDisposable),
    IReportLateInEarlyOutViewMore.IReportLateInEarlyOutViewMorePresenter {
    /**
     * Returns a new BaseModel on every call, because the screen declares no data access of its
     * own.
     */
    override fun createModel(): BaseModel {
        return BaseModel()
    }
}
