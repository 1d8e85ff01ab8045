package com.cyretro.c.amis.screen.main.personal.timekeeping.updatetimekeeper.addupdatetimekeeper

import android.widget.TextView
import com.cyretro.c.amis.R
import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.WorkingShiftEntity

//region Lambda WorkingShiftTimeUpdater
class WorkingShiftTimeUpdater(private val fragment: AddUpdateTimeKeeperFragment) :
    (ArrayList<WorkingShiftEntity>?) -> Unit {
    /**
     * Shows the start and end of the shift whose ID matches the fragment's mWorkingShiftID. A null
     * or empty list, or one without that shift, leaves the text unchanged.
     */
    override fun invoke(listWorkingShiftSuggestion: ArrayList<WorkingShiftEntity>?) {
        if (listWorkingShiftSuggestion != null && listWorkingShiftSuggestion.isNotEmpty()) {
            val workingShiftTime = listWorkingShiftSuggestion.firstOrNull {
                it.workingShiftID == fragment.mWorkingShiftID
            } ?: return
            // Each time is cut to its first five characters, e.g. "08:00:00" becomes "08:00".
            // Shorter strings make substring throw.
            fragment.view!!.findViewById<TextView>(R.id.tvTimeWorkShift).text = String.format(
                "%s - %s", workingShiftTime.startTime?.substring(startIndex = 0, endIndex = 5),
                workingShiftTime.endTime?.substring(startIndex = 0, endIndex = 5)
            )
        }
    }
}
//endregion
