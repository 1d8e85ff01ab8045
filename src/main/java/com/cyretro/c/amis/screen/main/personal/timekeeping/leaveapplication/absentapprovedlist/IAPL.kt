/*
 * Defines the contract between the leave-application list screen and its presenter. The presenter
 * loads pages of applications filtered by employee, year and status, and hands them to
 * getAttendanceSuccess. It also supplies the options for the year and state filters. Its process
 * and approval checks deliver results through callbacks rather than return values.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.leaveapplication.absentapprovedlist

import android.content.Context
import com.cyretro.c.amis.base.IBasePresenter
import com.cyretro.c.amis.base.IBaseView
import com.cyretro.c.amis.data.entities.ObjectPopup
import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.LeaveApplicationEntity
import com.cyretro.c.amis.data.entities.timekeeping.OverdueResponse
import com.cyretro.c.amis.data.entities.timesheet.ApplicationProcessApproval
import com.cyretro.c.amis.data.enums.ELeaveApplicationStatus

interface IAPL {

    interface IAPLView : IBaseView {
        fun getAttendanceSuccess(listItem: ArrayList<LeaveApplicationEntity>?)
    }


    interface IAPLPresenter : IBasePresenter {
        /**
         * employeeID may be null. status is passed as an Int here, while getStringOptionDisplay
         * takes the ELeaveApplicationStatus enum.
         */
        fun getAttendance(
            pageIndex: Int,
            employeeID: Int?,
            currentYearFilter: Int,
            status: Int
        )

        fun getWaitingApprovalCount(): Int

        fun getYearOptions(): ArrayList<ObjectPopup>

        fun getStateOptions(context: Context): ArrayList<ObjectPopup>
        fun getStringOptionDisplay(status: ELeaveApplicationStatus, context: Context): String
        fun getAttendanceProcessSetting(consumer: (applicationProcessApproval: ApplicationProcessApproval?) -> Unit)
        /**
         * listId is one String rather than a collection, and the result handed to sameApprover may
         * be null.
         */
        fun checkSameApprover(
            status: Int,
            listId: String,
            sameApprover: (same: Int?) -> Unit
        )
        /**
         * subSystemCode defaults to "Attendance" when the caller omits it, and the result is delivered
         * through consumer.
         */
        fun checkOverDue( listRequestId: String?, subSystemCode: String = "Attendance", consumer: (OverdueResponse?) -> Unit)
    }

}
