/*
 * Defines the contract between a timesheet report view and its presenter. Each presenter request
 * has a success callback of the same name on the view, which receives a nullable list of result
 * objects.
 */
package com.cyretro.c.amis.screen.main.dashboard.timesheetreport

import com.cyretro.c.amis.base.IBasePresenter
import com.cyretro.c.amis.base.IBaseView
import com.cyretro.c.amis.data.entities.dashboard.timesheetreport.LateInEarlyOutByDepartmentObject
import com.cyretro.c.amis.data.entities.dashboard.timesheetreport.ReportDayOffObject
import com.cyretro.c.amis.data.entities.dashboard.timesheetreport.ReportDayOffParam
import com.cyretro.c.amis.data.entities.dashboard.timesheetreport.ReportFrequencyObject
import com.cyretro.c.amis.data.entities.dashboard.timesheetreport.ReportLateInEarlyOutByDepartmentParam
import com.cyretro.c.amis.data.entities.dashboard.timesheetreport.ReportLateInEarlyOutObject
import com.cyretro.c.amis.data.entities.dashboard.timesheetreport.ReportLateInEarlyOutParam
import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.AttendanceType

import java.util.ArrayList

interface ITimeSheetReport {
    interface ITimeSheetReportView : IBaseView {
        /**
         * The list is nullable, so implementations must handle null as well as an empty list; the
         * other callbacks follow the same rule.
         */
        fun getReportFrequencySuccess(listData: ArrayList<ReportFrequencyObject>?)

        fun getReportLateInEarlyOutSuccess(listLateInEarlyOut: ArrayList<ReportLateInEarlyOutObject>?)

        fun getReportLateInEarlyOutByDepartmentSuccess(listLateInEarlyOut: ArrayList<LateInEarlyOutByDepartmentObject>?)

        fun getReportDayOffSuccess(listDayOff: ArrayList<ReportDayOffObject>?)

        fun getAllAttendanceSuccess(listData: ArrayList<AttendanceType>?)
    }

    interface ITimeSheetReportPresenter : IBasePresenter {
        /**
         * Uses the same parameter type as getReportLateInEarlyOut rather than a type of its own.
         */
        fun getReportFrequency(param: ReportLateInEarlyOutParam)

        fun getReportLateInEarlyOut(param: ReportLateInEarlyOutParam)

        /**
         * The by-department variant takes its own parameter type.
         */
        fun getReportLateInEarlyOutByDepartment(param: ReportLateInEarlyOutByDepartmentParam)

        fun getReportDayOff(param: ReportDayOffParam)

        /**
         * Takes no parameter; the result arrives through getAllAttendanceSuccess as AttendanceType
         * entries.
         */
        fun getAllAttendance()
    }
}
