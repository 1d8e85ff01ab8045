/*
 * Defines the presenter contract for loading pages of the user's remote timekeeping records, with
 * a default method that builds year choices for a picker.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.timekeepingonapp.mine

import com.cyretro.c.amis.base.IBasePresenter
import com.cyretro.c.amis.data.entities.ObjectPopup
import com.cyretro.c.amis.data.entities.timekeepremote.TimeKeepRemoteEntity
import java.util.Calendar
import java.util.Date

interface IMyTimeKeepPresenter : IBasePresenter {
    fun getListTimeKeepRemote(
        pageIndex: Int,
        status: Int,
        startDate: Date,
        endDate: Date,
        success: (ArrayList<TimeKeepRemoteEntity>, total: Int?) -> Unit
    )

    /**
     * Based on the device calendar's current year Y, returns Y-1, Y and Y+1 in that order, each
     * with the year number and its text, null first fields and a false flag.
     */
    fun getYearOptions(): ArrayList<ObjectPopup> {
        val year = Calendar.getInstance()[Calendar.YEAR]
        return arrayListOf(
            ObjectPopup(null, null, year - 1, false, (year - 1).toString()),
            ObjectPopup(null, null, year, false, year.toString()),
            ObjectPopup(null, null, year + 1, false, (year + 1).toString())
        )
    }
}
