/*
 * Declares the contract between the detail time-attendance screen and its presenter: the presenter
 * takes a save request, and the view hears back through a success callback or a failure callback
 * that carries a possibly null message.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.timeattendance.detailtimeattendance

import com.cyretro.c.amis.base.IBasePresenter
import com.cyretro.c.amis.base.IBaseView
import com.cyretro.c.amis.data.entities.timesheet.SaveTimeKeepingParam

interface IDetailTimeAttendanceContact {
    interface IDetailTimeAttendanceView : IBaseView {
        fun saveTimekeepingSuccess()
        fun saveTimekeepingFail(error: String?)

    }

    interface IDetailTimeAttendancePresenter : IBasePresenter {
        fun saveTimekeeping(param: SaveTimeKeepingParam)

    }
}
