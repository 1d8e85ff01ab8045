/*
 * Presenter for the session time-attendance page. It only gives the base presenter a plain
 * BaseModel and adds no operations, so the fragment's time edits are not sent anywhere from here.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.timeattendance.detailtimeattendance.sessiontimeattendance

import com.cyretro.c.amis.base.BaseModel
import com.cyretro.c.amis.base.BasePresenter

import io.reactivex.disposables.CompositeDisposable

class SessionTimeAttendancePresenter(view: ISessionTimeAttendanceContact.ISessionTimeAttendanceView, disposable: CompositeDisposable) : BasePresenter<ISessionTimeAttendanceContact.ISessionTimeAttendanceView, BaseModel>(view, disposable), ISessionTimeAttendanceContact.ISessionTimeAttendancePresenter {
    override fun createModel(): BaseModel {
        return BaseModel()
    }

}
