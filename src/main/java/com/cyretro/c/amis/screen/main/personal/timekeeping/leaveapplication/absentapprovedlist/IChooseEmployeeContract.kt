/*
 * Pairs the employee-picker view and presenter. getEmployeePaging fetches one page for a search
 * key, and onGetEmployeeSuccess receives it, getting null when the request fails or returns no
 * page data.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.leaveapplication.absentapprovedlist

import com.cyretro.c.amis.base.IBasePresenter
import com.cyretro.c.amis.base.IBaseView
import com.cyretro.c.amis.data.entities.attendance.AttendanceEmployee

interface IChooseEmployeeContract {
    interface IChooseEmployeeView: IBaseView {
        fun onGetEmployeeSuccess(list: ArrayList<AttendanceEmployee>?)
    }
    interface IChooseEmployeePresenter: IBasePresenter {
        fun getEmployeePaging(searchKey: String, pageIndex: Int)
    }
}
