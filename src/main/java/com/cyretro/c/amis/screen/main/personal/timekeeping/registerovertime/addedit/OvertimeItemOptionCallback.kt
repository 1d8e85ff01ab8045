/*
 * Handles the Edit choice from the item option popup. It closes the current overtime screen and
 * opens a new AddEditOvertime in edit mode for the same record.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.registerovertime.addedit

import com.cyretro.c.amis.R
import com.cyretro.c.amis.data.enums.EntityState
import com.cyretro.c.amis.screen.DetailCnBActivity
import com.cyretro.c.amis.screen.main.personal.timekeeping.leaveapplication.absentapprovedlist.dialogAndPopup.ItemOptionPopup

class OvertimeItemOptionCallback(private val overtime: AddEditOvertime) : ItemOptionPopup.IOptionCallback {

    override fun onEdit() {
        // The current screen is popped before the new one is added, so the edit screen replaces it
        // in R.id.flRoot.
        overtime.navigator.popFragment()
        val isDetailCnB = overtime.activity is DetailCnBActivity
        // The edit screen reuses ofMe and the same mOverTime, so the form starts from the record
        // already shown.
        val edit = AddEditOvertime.newInstance(overtime.ofMe, EntityState.EDIT, overtime.mOverTime, NoOpEditActionOne)
        overtime.navigator.addFragment(R.id.flRoot, edit, animationType = 0)
    }

}
