/*
 * Contract through which the presenter hands the employee break permission result to the screen.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.more

import com.cyretro.c.amis.base.IBaseView
import com.cyretro.c.amis.data.entities.timesheet.EmployeeBreakPermissionEntity

interface ITimeKeepingMoreView : IBaseView {

    fun onSuccessCheckPermissionEmployeeBreak(response: EmployeeBreakPermissionEntity?)

}
