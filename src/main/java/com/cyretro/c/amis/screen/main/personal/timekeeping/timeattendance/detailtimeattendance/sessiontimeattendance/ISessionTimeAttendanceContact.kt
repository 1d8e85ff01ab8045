/*
 * Declares the view and presenter contracts for the session time-attendance page; both are empty
 * and add nothing to the base interfaces.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.timeattendance.detailtimeattendance.sessiontimeattendance

import com.cyretro.c.amis.base.IBasePresenter
import com.cyretro.c.amis.base.IBaseView

interface ISessionTimeAttendanceContact {

    interface ISessionTimeAttendanceView : IBaseView
    {

    }

    interface ISessionTimeAttendancePresenter : IBasePresenter
    {

    }

}
