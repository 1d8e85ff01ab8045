/*
 * Receives the working shifts of a date and always resets the source shift to the first shift in
 * the list. Unlike ShiftListFallbackHandler, it does not keep a shift that is already set on the
 * fragment. The loading dialog is hidden first, whatever the result.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.changeshift.addedit

import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.WorkingShiftEntity

/**
 * ShiftListResetHandler.kt - Xử lý callback danh sách ca, đặt lại ca nguồn
 */
class ShiftListResetHandler(
    private val fragment: AddEditChangeShiftFragment
) : Function1<ArrayList<WorkingShiftEntity>?, Unit> {

    override fun invoke(data: ArrayList<WorkingShiftEntity>?) {
        fragment.hideDialogLoading()
        if (!data.isNullOrEmpty()) {
            fragment.listWorkingShiftByDate = data
            fragment.mChangeShiftAppEmployeeModel.apply {
                workingShiftCodeFrom = fragment.listWorkingShiftByDate[0].workingShiftCode
                workingShiftIDFrom = fragment.listWorkingShiftByDate[0].workingShiftID
                workingShiftNameFrom = fragment.listWorkingShiftByDate[0].workingShiftName
                currentShiftTime = String.format(
                    "%s - %s",
                    fragment.listWorkingShiftByDate[0].startTime?.substring(0, 5),
                    fragment.listWorkingShiftByDate[0].endTime?.substring(0, 5)
                )
            }
        } else {
            // When there are no shifts for the date, the source fields are cleared and the time is
            // left empty.
            fragment.mChangeShiftAppEmployeeModel.apply {
                workingShiftCodeFrom = null
                workingShiftIDFrom = null
                workingShiftNameFrom = null
                currentShiftTime = ""
            }
        }
        // This runs in both branches, so the view also shows the cleared state.
        fragment.bindWorkingShiftNameFrom()
    }
}
