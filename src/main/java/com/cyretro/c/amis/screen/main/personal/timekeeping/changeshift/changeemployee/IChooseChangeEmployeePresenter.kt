/*
 * Defines the presenter contract for the change-shift employee picker. It returns one page of
 * employees for a search key, date and shift through a nullable-list callback.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.changeshift.changeemployee

import com.cyretro.c.amis.base.IBasePresenter
import com.cyretro.c.amis.data.entities.attendance.AttendanceEmployee

import java.util.ArrayList

interface IChooseChangeEmployeePresenter : IBasePresenter {
    fun getEmployeePaging(
        searchKey: String,
        pageIndex: Int,
        fromDate: String,
        workingShiftId: Int,
        successConsumer: (ArrayList<AttendanceEmployee>?) -> Unit,
    )
}
