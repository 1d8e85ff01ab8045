/*
 * When invoked, reloads the fragment's approve-by-me list by calling getListUpdateApproveByMe with
 * false.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.registerlateinearlyout.lateinearlyoutapproved

class RefreshApproveStateAction(
    private val fragment: ToMeLateInEarlyOutFragment
) : () -> Unit {
    override fun invoke() {
        refreshApproveState()
    }

    fun refreshApproveState() {
        fragment.getListUpdateApproveByMe(false)
    }
}
