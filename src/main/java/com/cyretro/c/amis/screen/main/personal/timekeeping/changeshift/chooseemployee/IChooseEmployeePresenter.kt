/*
 * Declares one paged employee search by text and page index, whose result list, or null, is passed
 * to a callback.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.changeshift.chooseemployee

import com.cyretro.c.amis.base.IBasePresenter
import com.cyretro.c.amis.data.entities.attendance.AttendanceEmployee

interface IChooseEmployeePresenter:IBasePresenter {
    fun getEmployeePaging(searchKey:String, pageIndex:Int, successConsumer:(listData: ArrayList<AttendanceEmployee>?)->Unit)
}
