/*
 * Handles the Edit choice of an item popup. The current screen is popped first, then an edit-mode
 * AddEditLateInEarlyOutFragment for the same record is added into R.id.flRoot, so the editor
 * replaces the view.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.registerlateinearlyout.addeditlateinearlyout

import com.cyretro.c.amis.R
import com.cyretro.c.amis.data.enums.EntityState
import com.cyretro.c.amis.screen.main.personal.timekeeping.leaveapplication.absentapprovedlist.dialogAndPopup.ItemOptionPopup

class ItemOptionCallback(private val fragment: AddEditLateInEarlyOutFragment) :
    ItemOptionPopup.IOptionCallback {
    override fun onEdit() {
        fragment.navigator.popFragment()
        fragment.navigator.addFragment(
            R.id.flRoot,
            AddEditLateInEarlyOutFragment.newInstance(
                fragment.ofMe,
                EntityState.EDIT,
                fragment.mLateInEarlyOut,
                consumer = {
                    fragment.consumer?.invoke()
                }
            ),
            animationType = 0
        )
    }
}
