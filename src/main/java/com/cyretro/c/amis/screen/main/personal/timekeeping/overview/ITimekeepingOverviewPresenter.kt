/*
 * Defines what the timekeeping overview screen needs from its presenter. Each fetch hands its
 * result to a callback rather than returning it. The callback argument is nullable, so callers
 * must handle a null result.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.overview

import com.cyretro.c.amis.base.IBasePresenter
import com.cyretro.c.amis.data.entities.timekeepremote.CustomData
import com.cyretro.c.amis.data.entities.timekeepremote.TimeNowParam
import com.cyretro.c.amis.data.entities.timekeepremote.WorkingShift
import com.cyretro.c.amis.data.entities.timesheet.TimeSheetData
import com.cyretro.c.amis.data.entities.timesheet.TimeSheetSummaryEntity
import com.cyretro.c.amis.data.entities.timesheet.TimeSheetSummaryParam
import java.util.ArrayList

interface ITimekeepingOverviewPresenter : IBasePresenter {
    /**
     * The same param type also drives getDetailTimeSheetData, but there the callback receives a
     * single TimeSheetData instead of a list.
     */
    fun getTimeSheetSummaryData(body: TimeSheetSummaryParam, consumer: (ArrayList<TimeSheetSummaryEntity>?) -> Unit)
    fun getTimeSheetSummaryV2(consumer: (TimeSheetData?) -> Unit)
    fun getDetailTimeSheetData(body: TimeSheetSummaryParam, consumer: (TimeSheetData?) -> Unit)
    fun updateIsTimeKeeping()
    fun timeKeepingNow(param : TimeNowParam?, customData: (CustomData?) -> Unit)
    fun getUserInfoCAndB(workingshift: (WorkingShift?) -> Unit)
    /**
     * showLoading lets the caller choose whether a loading indicator appears for this request.
     */
    fun getTimeKeepingRemote(showLoading : Boolean , consumer: (CustomData?) -> Unit)
}
