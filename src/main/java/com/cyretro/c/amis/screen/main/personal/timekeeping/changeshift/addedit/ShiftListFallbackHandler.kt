/*
 * Receives the working shifts of a date and fills the source shift fields on the fragment's model.
 * A non-empty list is stored on the fragment. The source shift is then taken from mWorkingShift if
 * the fragment holds one, and otherwise from the first shift in the list, after which the source
 * shift is bound again. A null or empty list changes nothing.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.changeshift.addedit

import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.WorkingShiftEntity

/**
 * ShiftListFallbackHandler.kt - Xử lý callback danh sách ca làm việc theo ngày
 */
class ShiftListFallbackHandler(
    private val fragment: AddEditChangeShiftFragment
) : Function1<ArrayList<WorkingShiftEntity>?, Unit> {

    override fun invoke(data: ArrayList<WorkingShiftEntity>?) {
        if (!data.isNullOrEmpty()) {
            fragment.listWorkingShiftByDate = data

            if (fragment.mWorkingShift == null) {
                // Chưa có ca làm việc thì lấy phần tử đầu tiên
                fragment.mChangeShiftAppEmployeeModel.apply {
                    workingShiftCodeFrom = fragment.listWorkingShiftByDate[0].workingShiftCode
                    workingShiftIDFrom = fragment.listWorkingShiftByDate[0].workingShiftID
                    workingShiftNameFrom = fragment.listWorkingShiftByDate[0].workingShiftName
                    // List times are cut to their first five characters; for example, a start of
                    // 08:00:00 and an end of 17:30:00 give 08:00 - 17:30.
                    currentShiftTime = String.format(
                        "%s - %s",
                        fragment.listWorkingShiftByDate[0].startTime?.substring(0, 5),
                        fragment.listWorkingShiftByDate[0].endTime?.substring(0, 5)
                    )
                }
            } else {
                // Lấy ca làm việc truyền vào
                fragment.mChangeShiftAppEmployeeModel.apply {
                    workingShiftCodeFrom = fragment.mWorkingShift?.workingShiftCode
                    workingShiftIDFrom = fragment.mWorkingShift?.workingShiftID
                    workingShiftNameFrom = fragment.mWorkingShift?.workingShiftName
                    // The times of mWorkingShift are used as they are, without being cut to five
                    // characters.
                    currentShiftTime = String.format(
                        "%s - %s",
                        fragment.mWorkingShift?.startTime,
                        fragment.mWorkingShift?.endTime
                    )
                }
            }
            fragment.bindWorkingShiftNameFrom()
        }
    }
}
