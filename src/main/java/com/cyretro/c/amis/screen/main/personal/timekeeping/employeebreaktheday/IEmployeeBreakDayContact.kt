/*
 * Pairs the employee-break view and presenter: the presenter fetches organizations, and the view
 * receives the nullable list with a display flag that defaults to false.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.employeebreaktheday

import com.cyretro.c.amis.base.IBasePresenter
import com.cyretro.c.amis.base.IBaseView
import com.cyretro.c.amis.data.entities.timesheet.OrganizationEntityV2

interface IEmployeeBreakDayContact {
    interface  IEmployeeBreakDayView : IBaseView {
        fun getOrganizationSuccess(listData: ArrayList<OrganizationEntityV2>?,isShowDialog : Boolean=false)
    }
    interface  IEmployeeBreakDayPresenter : IBasePresenter {
        fun getOrganization(isShowDialog : Boolean = false)
    }
}
