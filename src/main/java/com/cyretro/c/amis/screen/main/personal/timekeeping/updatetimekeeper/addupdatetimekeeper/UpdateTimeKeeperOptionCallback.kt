/*
 * Handles the item option popup for an update timekeeper record. Edit pops the current screen and
 * adds an EDIT-state copy built from the same record. Update-history opens a dialog for that
 * record's employee and explanation date.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.updatetimekeeper.addupdatetimekeeper

import com.cyretro.c.amis.R
import com.cyretro.c.amis.customview.dialogs.DialogUpdateHistoryTimeKeeper
import com.cyretro.c.amis.data.enums.EntityState
import com.cyretro.c.amis.screen.DetailCnBActivity
import com.cyretro.c.amis.screen.main.personal.timekeeping.leaveapplication.absentapprovedlist.dialogAndPopup.ItemOptionPopupUpdateTimeKeeper

class UpdateTimeKeeperOptionCallback(private val fragment: AddUpdateTimeKeeperFragment) :
    ItemOptionPopupUpdateTimeKeeper.IOptionCallback {
    override fun onEdit() {
        fragment.navigator.popFragment()
        val isDetailCnB = fragment.mActivity is DetailCnBActivity
        // EditPopupConsumer reads the popped fragment's consumer only when it is invoked.
        fragment.navigator.addFragment(
            R.id.flRoot, AddUpdateTimeKeeperFragment.newInstance(
                fragment.ofMe,
                EntityState.EDIT,
                fragment.updateTimekeeper,
                null,
                EditPopupConsumer(fragment),
            ), false, 0
        )
    }

    /**
     * The dialog is shown on parentFragmentManager, and the current screen stays in place.
     */
    override fun onUpdateTimeKeeper() {
        DialogUpdateHistoryTimeKeeper.newInstance(
            fragment.updateTimekeeper.employeeID,
            fragment.updateTimekeeper.explanationDate
        ).show(fragment.parentFragmentManager)
    }

}
