/*
 * Pairs a view and a presenter for the user's own leave applications. The presenter loads pages,
 * statistics and year or state filter options, and sends or deletes entries. The view side has a
 * callback for each outcome.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.leaveapplication.ofme

import android.content.Context
import com.cyretro.c.amis.base.IBasePresenter
import com.cyretro.c.amis.base.IBaseView
import com.cyretro.c.amis.data.entities.ObjectPopup
import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.AttendanceStatistic
import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.LeaveApplicationEntity
import com.cyretro.c.amis.data.enums.ELeaveApplicationStatus

interface ILeaveApplicationOfMeContract {
    interface ILeaveApplicationOfMeView : IBaseView {
        fun getAttendanceSuccess(listItem: ArrayList<LeaveApplicationEntity>?)

        fun getAttendanceStatisticSuccess(attendanceStatistic: AttendanceStatistic)

        fun sendAttendanceSuccess(item: LeaveApplicationEntity)

        fun sendAttendanceFailed()

        fun onInvalidApproverRequest()

        fun deleteAttendanceSuccess(item: LeaveApplicationEntity)

        fun deleteAttendanceFailed()

        /**
         * limit is typed Any?, so an implementer has to check its runtime type before using it.
         */
        fun onLimitSend(limit: Any?)

    }

    /**
     * Both sendAttendance and deleteAttendance have view callbacks: a success one that receives
     * the item, and a failure one with no arguments.
     */
    interface ILeaveApplicationOfMePresenter : IBasePresenter {
        fun getYearOptions(): ArrayList<ObjectPopup>
        fun getStateOptions(context: Context): ArrayList<ObjectPopup>
        /**
         * employeeID is nullable, while the year filter and status are plain Ints that must always
         * be supplied.
         */
        fun getAttendance(pageIndex: Int, employeeID: Int?, currentYearFilter: Int, status: Int)

        fun getAttendanceStatistic()

        fun sendAttendance(item: LeaveApplicationEntity)

        fun getStringOptionDisplay(status: ELeaveApplicationStatus, context: Context): String

        fun getAttendanceProcessSetting()

        fun deleteAttendance(item: LeaveApplicationEntity)

    }
}
