/*
 * Wraps the fragment's bindView() as a no-argument function, so it can be handed to code that
 * expects a callback.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.changeshift.addedit

/**
 * BindViewAction.kt - Action gọi bindView() lại
 */
class BindViewAction(
    private val fragment: AddEditChangeShiftFragment
) : Function0<Unit> {
    override fun invoke() {
        fragment.bindView()
    }
}
