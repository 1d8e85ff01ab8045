/*
 * Follows the same steps as AbsentTimeListenerFirst: both picked times are formatted as
 * "yyyy-MM-dd'T'HH:mm:ss.SSS" strings on mLateInEarlyOut.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.registerlateinearlyout.addeditlateinearlyout

import com.cyretro.c.amis.common.DateTimeUtil
import com.cyretro.c.amis.screen.main.personal.timekeeping.leaveapplication.addeditabsent.absenttime.AbsentTimeFragment
import java.util.Calendar

class AbsentTimeListenerSecond(private val fragment: AddEditLateInEarlyOutFragment) :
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
        // The redraw comes last, after both fields are updated.
        fragment.displayTime()
    }
}
