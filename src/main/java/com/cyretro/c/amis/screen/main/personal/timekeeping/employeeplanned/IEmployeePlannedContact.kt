package com.cyretro.c.amis.screen.main.personal.timekeeping.employeeplanned

import com.cyretro.c.amis.base.IBasePresenter
import com.cyretro.c.amis.base.IBaseView
import com.cyretro.c.amis.data.entities.timesheet.PageData
import java.util.Date

/**
 *  Hợp đồng giao tiếp giữa view và presenter
 */
interface IEmployeePlannedContact {
    interface IEmployeePlannedView : IBaseView {
        /**
         * A null or empty list means no further pages. On page 1 it also clears the list.
         */
        fun onSuccessEmployeeBreakTheDay(response: ArrayList<PageData>?)

        /**
         * The page last requested could not be loaded.
         */
        fun onFailEmployeeBreakTheDay()
    }

    interface IEmployeePlannedPresenter : IBasePresenter {
        /**
         * pageIndex starts at 1, and the presenter fixes the page size at 50.
         */
        fun getEmployeeBreakTheDay(
            pageIndex: Int,
            toDate: Date,
            organizationUnitID: Int?,
        )
    }
}
