/*
 * Takes the from and to times chosen in an AbsentTimeFragment and stores them on the fragment's
 * mLateInEarlyOut as timestamp strings with milliseconds. For example, 8:30 becomes
 * "…T08:30:00.000". It then asks the fragment to redraw its times.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.registerlateinearlyout.addeditlateinearlyout

import com.cyretro.c.amis.common.DateTimeUtil
import com.cyretro.c.amis.screen.main.personal.timekeeping.leaveapplication.addeditabsent.absenttime.AbsentTimeFragment
import java.util.Calendar

class AbsentTimeListenerFirst(private val fragment: AddEditLateInEarlyOutFragment) :
    AbsentTimeFragment.IAbsentTimeListener {
    override fun onDone(fromTime: Calendar?, toTime: Calendar?) {
        fragment.mLateInEarlyOut.fromDate =
            DateTimeUtil.convertDateToString(
                fromTime?.time,
                "yyyy-MM-dd'T'HH:mm:ss.SSS"
            )
        fragment.mLateInEarlyOut.toDate =
            DateTimeUtil.convertDateToString(
                toTime?.time,
                "yyyy-MM-dd'T'HH:mm:ss.SSS"
            )
        // This runs only after fromDate and toDate are both written, so the redraw sees the new
        // pair together.
        fragment.displayTime()
    }
}
