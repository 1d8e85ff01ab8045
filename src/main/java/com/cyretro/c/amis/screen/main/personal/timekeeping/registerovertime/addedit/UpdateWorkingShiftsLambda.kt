/*
 * Replaces the screen's overtime working shift list with the list received. It acts as a
 * (ArrayList<WorkingShiftEntity>?) -> Unit callback.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.registerovertime.addedit

import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.WorkingShiftEntity

class UpdateWorkingShiftsLambda(private val overtime: AddEditOvertime) : (ArrayList<WorkingShiftEntity>?) -> Unit {
    override fun invoke(listWorkingShift: ArrayList<WorkingShiftEntity>?) {
        // Clearing first means a null or empty result leaves the list empty instead of keeping the
        // old shifts.
        overtime.listOvertimeWorkingShift.clear()
        if (!listWorkingShift.isNullOrEmpty()) {
            overtime.listOvertimeWorkingShift.addAll(listWorkingShift)
        }
    }
}
