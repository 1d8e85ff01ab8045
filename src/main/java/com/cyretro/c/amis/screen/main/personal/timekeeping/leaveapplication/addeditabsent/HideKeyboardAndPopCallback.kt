/*
 * When invoked, hides the soft keyboard and then pops the current fragment through the fragment's
 * navigator.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.leaveapplication.addeditabsent

import com.cyretro.c.amis.common.MISACommon

internal class HideKeyboardAndPopCallback(private val fragment: AddEditAbsentFragment) : () -> Unit {
    override fun invoke() {
        hideKeyboardAndPop()
    }

    /**
     * Tắt bàn phím và pop current fragment
     */
    private fun hideKeyboardAndPop() {
        // Uses the fragment's context, which is obtained before the pop takes place.
        MISACommon.hideKeyBoard(fragment.requireContext())
        fragment.navigator.popFragment()
    }
}
