/*
 * Presenter for the timesheet detail screen that only connects the view contract to a plain
 * BaseModel through BasePresenter. It passes on the view and the shared disposable container and
 * adds no behaviour of its own.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.timesheets.detailtimesheet

import com.cyretro.c.amis.base.BaseModel
import com.cyretro.c.amis.base.BasePresenter
import io.reactivex.disposables.CompositeDisposable

/**
 * Presenter màn hình chi tiết bảng công cá nhân
 */
class DetailTimeSheetPresenter(view: IDetailTimeSheetContact.IDetailTimeSheetView, disposable: CompositeDisposable) :
    BasePresenter<IDetailTimeSheetContact.IDetailTimeSheetView, BaseModel>(
        view,
        disposable
    ),
    IDetailTimeSheetContact.IDetailTimeSheetPresenter {

    override fun createModel(): BaseModel = BaseModel()

}
