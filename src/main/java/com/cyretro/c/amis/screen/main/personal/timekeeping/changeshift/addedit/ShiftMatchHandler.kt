/*
 * Updates only the displayed time of the source shift. From the received shifts it picks the first
 * whose ID equals workingShiftIDFrom, then formats that shift's start and end times, cut to five
 * characters, as in 08:00 - 17:30.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.changeshift.addedit

import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.WorkingShiftEntity

/**
 * ShiftMatchHandler.kt - Xử lý callback tìm ca trùng với workingShiftIDFrom
 */
class ShiftMatchHandler(
    private val fragment: AddEditChangeShiftFragment
) : Function1<ArrayList<WorkingShiftEntity>?, Unit> {

    override fun invoke(data: ArrayList<WorkingShiftEntity>?) {
        if (!data.isNullOrEmpty()) {
            // Tìm phần tử trùng workingShiftIDFrom
            val workingShiftMatched = data.firstOrNull {
                it.workingShiftID == fragment.mChangeShiftAppEmployeeModel.workingShiftIDFrom
            }
            // If no shift matches, or the list is null or empty, nothing is changed or bound
            // again.
            workingShiftMatched?.let {
                fragment.mChangeShiftAppEmployeeModel.currentShiftTime =
                    String.format("%s - %s", it.startTime?.substring(0, 5), it.endTime?.substring(0, 5))
                fragment.bindWorkingShiftNameFrom()
            }
        }
    }
}
