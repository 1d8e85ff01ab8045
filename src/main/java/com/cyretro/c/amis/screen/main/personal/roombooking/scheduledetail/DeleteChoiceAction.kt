/*
 * Turns the user's delete choice into the value passed to the fragment's deleteSchedule.
 */
package com.cyretro.c.amis.screen.main.personal.roombooking.scheduledetail

import com.cyretro.c.amis.data.enums.roombooking.EDeleteRoomBooking
import com.cyretro.c.amis.screen.main.personal.roombooking.scheduledetail.bottom.ETypeChooseDelete

// Takes parameter of ETypeChooseDelete, indicating what kind of deletion
class DeleteChoiceAction(private val fragment: ScheduleDetailFragment) : (ETypeChooseDelete) -> Unit {
    override fun invoke(choice: ETypeChooseDelete) {
        // DELETE_CURRENT maps to DETAIL, and every other choice maps to MASTER.
        fragment.deleteSchedule(if (choice == ETypeChooseDelete.DELETE_CURRENT) EDeleteRoomBooking.DETAIL.value else EDeleteRoomBooking.MASTER.value)
    }
}
