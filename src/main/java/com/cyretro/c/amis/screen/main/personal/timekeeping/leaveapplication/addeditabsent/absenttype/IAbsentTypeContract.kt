/*
 * Contract for the attendance type screen; both interfaces only rename the base view and presenter
 * types.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.leaveapplication.addeditabsent.absenttype

import com.cyretro.c.amis.base.IBasePresenter
import com.cyretro.c.amis.base.IBaseView

interface IAbsentTypeContract {
    interface IAttendanceTypeView : IBaseView
    interface IAttendancePresenter : IBasePresenter
}
