/*
 * Takes the overtime range chosen in the absence time picker, stores both ends on the mOverTime
 * record of the AddEditOvertime screen it was built with, and redraws the time on that screen.
 * When isMisa() holds, it then asks the presenter to calculate overtime for the new range. If
 * mOverTime is null, nothing is stored, and the request carries null dates.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.registerovertime.addedit

import android.util.Log

import com.cyretro.c.amis.common.DateTimeUtil
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.param.CustomParamCAB
import com.cyretro.c.amis.data.storage.sharef.AppPreferences
import com.cyretro.c.amis.extensions.toJson
import com.cyretro.c.amis.screen.main.personal.timekeeping.leaveapplication.addeditabsent.absenttime.AbsentTimeFragment

import java.util.Calendar

class AbsentTimeListenerFirst(private val overtime: AddEditOvertime) : AbsentTimeFragment.IAbsentTimeListener {

    override fun onDone(fromTime: Calendar?, toTime: Calendar?) {
        // Both ends use the pattern yyyy-MM-dd'T'HH:mm:ss.SSS, so a picked time of 18:30 ends in
        // T18:30:00.000. A null Calendar passes a null Date to the converter.
        overtime.mOverTime?.fromDate = DateTimeUtil.convertDateToString(fromTime?.time, "yyyy-MM-dd'T'HH:mm:ss.SSS")
        overtime.mOverTime?.toDate = DateTimeUtil.convertDateToString(toTime?.time, "yyyy-MM-dd'T'HH:mm:ss.SSS")
        // Redrawing comes before the isMisa() check, so the screen shows the new range even when
        // no calculation is requested.
        overtime.displayTime()
        overtime.mOverTime?.fromDate?.let {
            Log.e("FromDate", it)
        }
        overtime.mOverTime?.toDate?.let {
            Log.e("ToDate", it)
        }
        if (MISACommon.isMisa()) {
            // The request takes the cached employee ID and the strings just stored, so it uses
            // exactly the formatted values on the record.
            val param = CustomParamCAB(
                employeeID = AppPreferences.cacheUserCAndB?.userInfo?.employeeID,
                fromDate = overtime.mOverTime?.fromDate,
                toDate = overtime.mOverTime?.toDate
            )
            Log.e("dev---ParamOvertime", param.toJson())
            overtime.mPresenter.getDataCalculatorOverTimePart(param)
        }
    }

}
