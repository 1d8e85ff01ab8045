/*
 * Presenter for the organization picker, built on BasePresenter with a plain BaseModel. It adds no
 * logic of its own, because the fragment filters and navigates its list locally.
 */
package com.cyretro.c.amis.screen.main.dashboard.timesheetreport.organizationtimesheet

import com.cyretro.c.amis.base.BaseModel
import com.cyretro.c.amis.base.BasePresenter
import io.reactivex.disposables.CompositeDisposable

class TimeSheetFullLevelOrganizationPresenter(view: ITimeSheetFullLevelOrganization.ITimeSheetFullLevelOrganizationView, disposable: CompositeDisposable) :
    BasePresenter<ITimeSheetFullLevelOrganization.ITimeSheetFullLevelOrganizationView, BaseModel>(view, disposable), ITimeSheetFullLevelOrganization.ITimeSheetFullLevelOrganizationPresenter {

    override fun createModel(): BaseModel = BaseModel()

}
