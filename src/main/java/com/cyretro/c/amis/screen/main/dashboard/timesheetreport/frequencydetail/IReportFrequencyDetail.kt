package com.cyretro.c.amis.screen.main.dashboard.timesheetreport.frequencydetail

import com.cyretro.c.amis.base.IBasePresenter
import com.cyretro.c.amis.base.IBaseView
import com.cyretro.c.amis.data.entities.dashboard.timesheetreport.frequencydetail.FrequencyDetailObject
import com.cyretro.c.amis.data.entities.dashboard.timesheetreport.frequencydetail.FrequencyDetailParam

/**
 * Contract between the frequency detail screen and its presenter.
 */
interface IReportFrequencyDetail {
    /**
     * The view gets every outcome through this callback. The presenter sends an empty list on
     * failure or error, so null or empty means no rows.
     */
    interface IReportFrequencyDetailView : IBaseView {
        /**
         * Get danh sachs nhân viên có số lần di trễ về sớm
         * **/
        fun getEmployeesLateInEarlyOutSuccess(listData: ArrayList<FrequencyDetailObject>?)
    }

    interface IReportFrequencyDetailPresenter : IBasePresenter {
        /**
         * Get danh sach nhân viên có số lần di trể về sớm theo thời gian truyền xuống
         * * **/
        fun getEmployeesLateInEarlyOut(param: FrequencyDetailParam)
    }
}
