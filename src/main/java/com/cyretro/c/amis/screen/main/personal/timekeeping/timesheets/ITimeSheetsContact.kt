/*
 * Defines the contract between a timesheet screen and its presenter. The presenter takes a
 * TimeSheetSummaryParam for summary, detail and confirmation requests, and the view receives a
 * success and a failure callback for each one.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.timesheets

import com.cyretro.c.amis.base.IBasePresenter
import com.cyretro.c.amis.base.IBaseView
import com.cyretro.c.amis.data.entities.timesheet.TimeSheetData
import com.cyretro.c.amis.data.entities.timesheet.TimeSheetSummaryEntity
import com.cyretro.c.amis.data.entities.timesheet.TimeSheetSummaryParam
import java.util.ArrayList

interface ITimeSheetsContact {
    interface ITimeSheetsView : IBaseView {
        fun onSuccessTimeSheetSummaryData(list: ArrayList<TimeSheetSummaryEntity>?)

        fun onFail(error: String?)

        fun onSuccessDetailTimeSheetSummaryData(response: TimeSheetData?)

        fun onFailSuccessDetailTimeSheetSummaryData(error: String?)

        fun onSuccessUpdateConfirm()

        fun onFailUpdateConfirm(error: String?)
    }

    interface ITimeSheetsPresenter : IBasePresenter {
        /**
         * Answers through the lambda rather than a view callback; the presenter passes false
         * whenever the flag can't be fetched.
         */
        fun getFollowWorking(follow: (Boolean) -> Unit)
        fun getTimeSheetSummaryData(body: TimeSheetSummaryParam)

        fun getDetailTimeSheetData(body: TimeSheetSummaryParam)

        fun updateConfirm(body: TimeSheetSummaryParam)
    }
}
