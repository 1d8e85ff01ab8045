/*
 * Contract between a screen that shows attendance types and a presenter that loads them; the
 * presenter reports every finished request through getAllAttendanceSuccess.
 */
package com.cyretro.c.amis.screen.main.dashboard.timesheetreport.attendacetype

import com.cyretro.c.amis.base.IBasePresenter
import com.cyretro.c.amis.base.IBaseView
import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.AttendanceType

interface IListAttendanceType {
    interface IListAttendanceTypeView : IBaseView {
        fun getAllAttendanceSuccess(listData:ArrayList<AttendanceType>?)
    }

    interface IListAttendanceTypePresenter : IBasePresenter {
        fun getAllAttendance()
    }
}
