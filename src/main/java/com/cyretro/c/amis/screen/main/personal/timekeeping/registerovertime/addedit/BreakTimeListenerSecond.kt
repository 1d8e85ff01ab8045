/*
 * Writes the break start and end chosen in the overtime time chooser to the mOverTime record of
 * the given screen, then asks that screen to display them. No request is sent from here.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.registerovertime.addedit

import com.cyretro.c.amis.common.DateTimeUtil
import com.cyretro.c.amis.screen.main.personal.timekeeping.registerovertime.selecttime.ChooseTimeForOverTimeFragment

import java.util.Calendar

class BreakTimeListenerSecond(private val overtime: AddEditOvertime) : ChooseTimeForOverTimeFragment.IAbsentTimeListener {

    override fun onDone(fromTime: Calendar?, toTime: Calendar?) {
        // A null Calendar yields a null Date, which is passed straight to convertDateToString.
        overtime.mOverTime?.breakTimeFrom = DateTimeUtil.convertDateToString(fromTime?.time, "yyyy-MM-dd'T'HH:mm:ss.SSS")
        overtime.mOverTime?.breakTimeTo = DateTimeUtil.convertDateToString(toTime?.time, "yyyy-MM-dd'T'HH:mm:ss.SSS")
        overtime.displayBreakTime()
    }

}
