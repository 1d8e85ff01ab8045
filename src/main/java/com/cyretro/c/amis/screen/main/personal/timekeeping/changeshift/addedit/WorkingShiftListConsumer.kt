/*
 * Receives the loaded working-shift list and stores it on the fragment. In view modes it then
 * fills the request's current-shift time from the matching "from" shift and rebinds that shift's
 * name.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.changeshift.addedit

import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.WorkingShiftEntity
import com.cyretro.c.amis.data.enums.EntityState

class WorkingShiftListConsumer(
    private val fragment: AddEditChangeShiftFragment
) : (ArrayList<WorkingShiftEntity>?) -> Unit {

    override fun invoke(workingShifts: ArrayList<WorkingShiftEntity>?) {

        // A null or empty list returns early, leaving the fragment's previous list untouched.
        if (workingShifts.isNullOrEmpty())
            return
        fragment.listAllWorkingShift = workingShifts
        if (fragment.state == EntityState.VIEW || fragment.state == EntityState.VIEW_AND_DO_NOTHING) {
            val workingShiftFrom =
                fragment.listAllWorkingShift.find { it.workingShiftID == fragment.mChangeShiftAppEmployeeModel.workingShiftIDFrom }
            // Only the first five characters of each time are kept, e.g. "08:00:00" and "17:30:00"
            // give "08:00 - 17:30". If no shift matches, currentShiftTime stays as it was.
            if (workingShiftFrom != null) fragment.mChangeShiftAppEmployeeModel.currentShiftTime = String.format(
                "%s - %s",
                workingShiftFrom?.startTime?.subSequence(0, 5),
                workingShiftFrom?.endTime?.subSequence(0, 5)
            )

            // Called even when no matching shift was found.
            fragment.bindWorkingShiftNameFrom()
        }
    }
}
