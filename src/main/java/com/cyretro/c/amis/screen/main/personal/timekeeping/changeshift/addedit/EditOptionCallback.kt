/*
 * Handles the edit choice of the item option popup. It closes this screen and opens a new
 * AddEditChangeShiftFragment in EDIT state for the same request. The new fragment keeps this
 * fragment's toMe value and gets null for the last two arguments.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.changeshift.addedit

import com.cyretro.c.amis.R
import com.cyretro.c.amis.data.enums.EntityState
import com.cyretro.c.amis.screen.DetailCnBActivity
import com.cyretro.c.amis.screen.main.personal.timekeeping.leaveapplication.absentapprovedlist.dialogAndPopup.ItemOptionPopup

/**
 * EditOptionCallback.kt - Callback chọn "Chỉnh sửa" từ popup
 */
class EditOptionCallback(
    private val fragment: AddEditChangeShiftFragment
) : ItemOptionPopup.IOptionCallback {

    override fun onEdit() {
        fragment.navigator.popFragment()
        val isInCnB = fragment.activity is DetailCnBActivity
        fragment.navigator.addFragment(
            R.id.flRoot,
            AddEditChangeShiftFragment.newInstance(EntityState.EDIT, fragment.changeShiftId, fragment.toMe, null, null),
            false
        )
    }
}
