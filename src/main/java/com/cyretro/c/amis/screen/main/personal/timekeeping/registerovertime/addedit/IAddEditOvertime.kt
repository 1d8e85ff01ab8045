/*
 * Declares the contract between the add/edit overtime screen and its presenter as two nested
 * interfaces. IPresenter holds the requests: loading, saving, deleting and sending an overtime
 * record, checking overdue state, fetching shifts, computing overtime parts and break time, and
 * saving notes. Most of its methods return nothing, and IView declares the callbacks that carry
 * outcomes back. Three methods instead take a lambda that receives a nullable result:
 * getOvertimeProcessSetting, checkOverDue and getOvertimeWorkingShift. calculateBreakTimeSheet
 * returns its value directly.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.registerovertime.addedit

import com.cyretro.c.amis.base.IBasePresenter
import com.cyretro.c.amis.base.IBaseView
import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.Note
import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.WorkingShiftEntity
import com.cyretro.c.amis.data.entities.overtime.OverTime
import com.cyretro.c.amis.data.entities.timekeeping.OverdueResponse
import com.cyretro.c.amis.data.entities.timesheet.ApplicationProcessApproval
import com.cyretro.c.amis.data.param.CustomParamCAB
import com.cyretro.c.amis.data.response.base.DuplicateApplication

interface IAddEditOvertime {
    interface IView : IBaseView {
        fun onDuplicateApplication(item: DuplicateApplication?)
        fun onGetDetailOvertimeSuccess(response: OverTime)
        fun onNotExistApprovalName(s: String)
        fun onAddEditOvertimeSuccess()
        fun onDeleteOvertimeSuccess()
        fun onSendOvertimeSuccess()
        /**
         * limit is typed Any?, so implementations must check its runtime type before using it.
         */
        fun onLimitSend(limit: Any?)
        fun onInvalidApproverRequest()
        fun onAddEditNoteSuccess(note: Note?, noteState: Int)
        fun onCalculatorOverTimePartSuccess(response: Double?)
    }

    interface IPresenter : IBasePresenter {
        fun getDetailOvertime(overtimeId: Int?)
        fun getOvertimeProcessSetting(consumer: (ApplicationProcessApproval?) -> Unit)
        fun addEditOvertime(overtime: OverTime)
        fun deleteOvertime(id: Int)
        fun sendOvertimeDraft(overtime: OverTime)
        fun saveToUserOption(mOvertime: OverTime)
        /**
         * subSystemCode defaults to "OverTime", so overtime callers pass only the id and the
         * consumer. The consumer may receive null.
         */
        fun checkOverDue(
            listRequestId: String?,
            subSystemCode: String = "OverTime",
            consumer: (OverdueResponse?) -> Unit
        )
        fun getOvertimeWorkingShift(filter: String, consumer: (ArrayList<WorkingShiftEntity>?) -> Unit)
        fun getDataCalculatorOverTimePart(paramOvertime: CustomParamCAB)
        /**
         * editBreakTimeSheet is nullable and defaults to 0.0, so callers may omit it or pass null.
         */
        fun calculateBreakTimeSheet(
            editBreakTimeSheet: Double? = 0.0,
            textViewBreakTimeSheet: Double
        ): Double
        fun addEditNote(content: String, attendanceId: Int, state: Int, noteId : Int?, fileAttach: String?)
    }
}
