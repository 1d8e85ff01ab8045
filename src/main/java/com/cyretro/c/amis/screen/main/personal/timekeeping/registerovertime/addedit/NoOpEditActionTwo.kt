package com.cyretro.c.amis.screen.main.personal.timekeeping.registerovertime.addedit

/**
 * A function object whose invoke returns without doing anything. It is handed to
 * AddEditOvertime.newInstance on the owner edit path.
 */
object NoOpEditActionTwo : () -> Unit {

    override fun invoke() = acceptAction()

    private fun acceptAction() {}

}
