/*
 * Takes the break range picked in the overtime time chooser, writes it to breakTimeFrom and
 * breakTimeTo on the shared mOverTime record, and redraws the break time on the AddEditOvertime
 * screen. Unlike the absence listeners, it never calls the presenter.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.registerovertime.addedit

import com.cyretro.c.amis.common.DateTimeUtil
import com.cyretro.c.amis.screen.main.personal.timekeeping.registerovertime.selecttime.ChooseTimeForOverTimeFragment

import java.util.Calendar

class BreakTimeListenerFirst(private val overtime: AddEditOvertime) : ChooseTimeForOverTimeFragment.IAbsentTimeListener {

    override fun onDone(fromTime: Calendar?, toTime: Calendar?) {
        // Uses the same millisecond timestamp pattern as the overtime range. If mOverTime is null,
        // the assignment is skipped.
        overtime.mOverTime?.breakTimeFrom = DateTimeUtil.convertDateToString(fromTime?.time, "yyyy-MM-dd'T'HH:mm:ss.SSS")
        overtime.mOverTime?.breakTimeTo = DateTimeUtil.convertDateToString(toTime?.time, "yyyy-MM-dd'T'HH:mm:ss.SSS")
        overtime.displayBreakTime()
    }

}
