/*
 * Declares a presenter that pages through attendance employees by a search key and hands each page
 * back through a callback.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.leaveapplication.addeditabsent.processapproval

import com.cyretro.c.amis.base.IBasePresenter
import com.cyretro.c.amis.data.entities.attendance.AttendanceEmployee

interface IChooseProcessApprovalPresenter:IBasePresenter {
    /**
     * The result arrives through consumer rather than as a return value, and the list type is
     * nullable, so callers must handle a null page.
     */
    fun getEmployeePaging(
        prefix: String,
        searchKey: String,
        pageIndex: Int,
        step: Int,
        employeeId: Int,
        consumer: (ArrayList<AttendanceEmployee>?) -> Unit
    )
}
