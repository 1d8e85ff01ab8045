/*
 * Declares the presenter and view contract for adding, editing, sending and deleting an attendance
 * application, with notes, day-off calculation, rounding, overdue checks and approval settings.
 * The view asks the presenter for work. The presenter answers either through a consumer lambda
 * passed with the call or through one of the view's callback methods. Both sides extend the base
 * presenter and view interfaces.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.leaveapplication.addeditabsent

import android.content.Context
import com.cyretro.c.amis.base.IBasePresenter
import com.cyretro.c.amis.base.IBaseView
import com.cyretro.c.amis.data.entities.ObjectPopup
import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.Attendance
import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.AttendanceInfo
import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.AttendanceResponse
import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.AttendanceType
import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.CalculateRoundingResponse
import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.Note
import com.cyretro.c.amis.data.entities.timekeeping.OverdueResponse
import com.cyretro.c.amis.data.entities.timesheet.ApplicationProcessApproval
import com.cyretro.c.amis.data.response.base.DuplicateApplication
import java.util.Date

interface IAddEditAbsentContract {
    interface IAddEditAttendancePresenter : IBasePresenter {
        fun addEditAttendance(attendance: Attendance)
        fun sendAttendance(attendance: Attendance)
        /**
         * Unlike addEditAttendance, the result goes to the consumer passed here, not to a view
         * callback.
         */
        fun detailAttendance(attendanceId: Int, consumer: (AttendanceResponse) -> Unit)
        fun getInfoAttendance(
            employeeId: Int,
            fromDate: Date,
            attendanceTypeId: Int,
            isAttendance: Boolean
        )

        fun getOverBalance(
            fromDate: Date,
            toDate: Date,
            employeeId: Int,
            overBalance: (overBalance: Double) -> Unit
        )

        /**
         * This is the only presenter method that returns a value directly; it needs a Context.
         */
        fun getNoteOptions(context: Context): ArrayList<ObjectPopup>

        /**
         * noteId and fileAttach may be null; the outcome arrives through onAddEditNoteSuccess.
         */
        fun addEditNote(
            content: String,
            attendanceId: Int,
            state: Int,
            noteId: Int?,
            fileAttach: String?
        )

        fun deleteAttendance(attendanceID: Int)

        fun saveToUserOption(mAttendance: Attendance)

        fun getAttendanceType()

        /**
         * leaveDay may be null, and the consumer must handle a null response.
         */
        fun calculateRounding(leaveDay: Double?, consumer: (CalculateRoundingResponse?) -> Unit)

        /**
         * The callback has the same (Double?, Double?) shape as DayOffApplier, so an applier can
         * be passed here directly.
         */
        fun calculateDayOff(
            attendanceTypeDicKey: Int?,
            attendanceTypeId: Int?,
            fromDate: Date,
            toDate: Date,
            employeeId: Int,
            onGetDayOffSuccess: (leaveDay: Double?, hourLeave: Double?) -> Unit
        )

        /**
         * The consumer can receive null settings.
         */
        fun getAttendanceProcessSetting(consumer: (settings: ApplicationProcessApproval?) -> Unit)

        /**
         * The consumer gets two nullable strings plus a flag.
         */
        fun getListWorkingShift(consumer: (workShift: String?, workType: String?, isShift: Boolean) -> Unit)

        /**
         * subSystemCode defaults to "Attendance", so callers here usually pass only listRequestId and
         * consumer. listRequestId may be null.
         */
        fun checkOverDue(listRequestId: String?, subSystemCode: String = "Attendance", consumer: (OverdueResponse?) -> Unit)
    }

    /**
     * These are the callbacks the presenter uses to report results that are not delivered through
     * a consumer lambda.
     */
    interface IAddEditAttendanceView : IBaseView {

        fun onAddEditNoteSuccess(note: Note?, noteState: Int)
        fun onInvalidApproverRequest()
        fun onNotExistApprovalName(approvalName: String)

        fun onOverSubmitTimeRequest(additionalInfo: Int?)

        fun onGetInfoAttendanceSuccess(attendanceInfo: AttendanceInfo?)

        fun onAddEditAttendanceSuccess()
        fun warningDuplicateAttendance(message: String?)
        fun onGetAttendanceTypeSuccess(list: List<AttendanceType>?)
        fun onDeleteAttendance(attendance: AttendanceResponse?)
        /**
         * limit is typed Any?, so implementers must check its runtime type before using it.
         */
        fun onLimitSend(limit: Any?)
        fun outOfAttendanceLeaveDay(message: String?)
        /**
         * The item may be null.
         */
        fun onDuplicateApplication(item: DuplicateApplication?)
    }
}
