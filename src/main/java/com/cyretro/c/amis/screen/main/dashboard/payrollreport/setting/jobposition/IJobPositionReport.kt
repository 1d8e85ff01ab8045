/*
 * Contract between the job position presenter, which requests one page of positions for a
 * parameter, and the view, which receives the resulting list.
 */
package com.cyretro.c.amis.screen.main.dashboard.payrollreport.setting.jobposition

import com.cyretro.c.amis.base.IBasePresenter
import com.cyretro.c.amis.base.IBaseView
import com.cyretro.c.amis.data.entities.dashboard.payrollreport.JobPositionReportObject
import com.cyretro.c.amis.data.entities.dashboard.payrollreport.JobPositionReportParam

/**
 * Event interface
 */
interface IJobPositionReport {
    interface IJobPositionReportPresenter : IBasePresenter {
        fun getListJobPositionReport(param: JobPositionReportParam)
    }

    interface IJobPositionReportView : IBaseView {
        /**
         * listData may be null or empty, and the fragment treats both as the end of paging.
         */
        fun getListJobPositionReportSuccess(listData: ArrayList<JobPositionReportObject>?)
    }
}
