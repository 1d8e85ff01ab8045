/*
 * A function object that pops the fragment's current screen off its navigator when invoked.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.registerlateinearlyout.addeditlateinearlyout

class PopBackStackAction(private val fragment: AddEditLateInEarlyOutFragment) :
    () -> Unit {
    override fun invoke() {
        fragment.navigator.popFragment()
    }
}
