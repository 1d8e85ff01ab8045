/*
 * Handles the edit choice from the item option popup. It replaces the current screen with a new
 * AddEditAbsentFragment in edit state for the same leave application and passes a do-nothing
 * action.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.leaveapplication.addeditabsent

import com.cyretro.c.amis.R
import com.cyretro.c.amis.data.enums.EntityState
import com.cyretro.c.amis.screen.DetailCnBActivity
import com.cyretro.c.amis.screen.main.personal.timekeeping.leaveapplication.absentapprovedlist.dialogAndPopup.ItemOptionPopup

class EditOptionCallback(
    private val fragment: AddEditAbsentFragment
) : ItemOptionPopup.IOptionCallback {
    override fun onEdit() {
        // The current fragment is popped before the edit form is added into R.id.flRoot, so the
        // form takes the current fragment's place rather than sitting on top of it.
        fragment.navigator.popFragment()
        val navigator = fragment.navigator
        val isDetail = fragment.activity is DetailCnBActivity
        navigator.addFragment(
            R.id.flRoot,
            AddEditAbsentFragment.newInstance(
                fragment.ofMe,
                EntityState.EDIT,
                fragment.mLeaveApplicationEntity,
                EditPopupEmptyAction.INSTANCE
            ), animationType = 0
        )
    }
}
