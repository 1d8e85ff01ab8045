/*
 * Routes the four options of one item's popup to the fragment. Approve, forward and reject call
 * the fragment's matching process methods with the item. Edit opens the add/edit screen in place
 * of the list.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.recommendedwork.recommentworkapproved

import com.cyretro.c.amis.R
import com.cyretro.c.amis.data.entities.recommededwork.RecommendedWorkEntity
import com.cyretro.c.amis.data.enums.EntityState
import com.cyretro.c.amis.screen.main.personal.timekeeping.leaveapplication.absentapprovedlist.dialogAndPopup.ItemOptionInListPopup
import com.cyretro.c.amis.screen.main.personal.timekeeping.recommendedwork.addeditrecommendedwork.AddEditRecommendedWorkFragment

class RecommendedWorkOptionCallback(
    private val fragment: ToMeMissionAllowanceFragment,
    private val item: RecommendedWorkEntity
) : ItemOptionInListPopup.IOptionCallback {
    override fun onApprove() {
        fragment.processApprove(
            recommendedWork = item
        )
    }

    override fun onEdit() {
        // The edit screen is added into flRoot in EDIT state with this item. It also gets a
        // ClearAndReloadPopupCallback, so the list can be rebuilt from page 1.
        fragment.navigator.addFragment(
            R.id.flRoot,
            AddEditRecommendedWorkFragment.newInstance(
                EntityState.EDIT,
                item,
                false,
                ClearAndReloadPopupCallback(fragment)
            )
        )
    }

    override fun onForward() {
        fragment.processTransfer(
            item = item
        )
    }

    override fun onReject() {
        fragment.processReject(
            item = item
        )
    }
}
