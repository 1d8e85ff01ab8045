package com.cyretro.c.amis.screen.main.personal.timekeeping.registerovertime.addedit

/**
 * A function object that does nothing when invoked. It is passed as the action when the edit
 * screen is opened.
 */
object NoOpEditActionOne : () -> Unit {

    override fun invoke() = acceptAction()

    private fun acceptAction() {}

}
