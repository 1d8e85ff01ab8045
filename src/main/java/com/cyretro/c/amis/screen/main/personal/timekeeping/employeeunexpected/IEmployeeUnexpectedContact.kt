/*
 * Defines the contract between EmployeeUnexpectedFragment and EmployeeUnexpectedPresenter: the
 * presenter takes a page number, a date and an optional organization unit, then reports the page
 * data or a failure back to the view.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.employeeunexpected

import com.cyretro.c.amis.base.IBasePresenter
import com.cyretro.c.amis.base.IBaseView
import com.cyretro.c.amis.data.entities.timesheet.PageData
import java.util.Date

interface IEmployeeUnexpectedContact {
    interface IEmployeeUnexpectedView :IBaseView{
        fun onSuccessEmployeeUnexpectedTheDay(response: ArrayList<PageData>?)

        /**
         * The page last requested could not be loaded.
         */
        fun onFailEmployeeUnexpectedTheDay()
    }
    interface IEmployeeUnexpectedPresenter :IBasePresenter{
        fun getEmployeeUnexpectedTheDay(pageIndex:Int,toDate: Date,organizationUnitID: Int?)
    }
}
