/*
 * Opens the booking editor in EDIT mode for the event shown in the fragment, passing along the
 * user's edit choice.
 */
package com.cyretro.c.amis.screen.main.personal.roombooking.scheduledetail

import com.cyretro.c.amis.R
import com.cyretro.c.amis.common.Navigator
import com.cyretro.c.amis.data.entities.roombooking.Room
import com.cyretro.c.amis.screen.DetailCnBActivity
import com.cyretro.c.amis.screen.main.personal.roombooking.add.AddRoomBookingFragment
import com.cyretro.c.amis.screen.main.personal.roombooking.add.ETypeAddRoom
import com.cyretro.c.amis.screen.main.personal.roombooking.scheduledetail.bottom.ETypeChooseEdit

// Handles user's selection for editing options
class EditChoiceAction(private val fragment: ScheduleDetailFragment) : (ETypeChooseEdit) -> Unit {
    override fun invoke(choice: ETypeChooseEdit) {
        // The room is rebuilt from the loaded response's id and name. If no response is loaded,
        // both fields and the passed entity are null. RefreshCallbackAction lets the editor reload
        // this detail and fire the fragment's callBack whenever the editor invokes it.
        fragment.navigator.addFragment(
            if (fragment.mActivity is DetailCnBActivity) {
                R.id.flRoot
            } else {
                R.id.frBookingRoot
            }, // Container depends on the hosting activity
            AddRoomBookingFragment.newInstance(
                Room(fragment.response?.roomID, fragment.response?.roomName),
                null,
                null,
                ETypeAddRoom.EDIT,
                fragment.response,
                choice,
                RefreshCallbackAction(fragment)
            )
        )
    }
}
