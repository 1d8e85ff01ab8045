/*
 * Wraps the fragment's getData() as a no-argument function, so callers can start a reload.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.changeshift.addedit

/**
 * GetDataAction.kt - Action reload dữ liệu
 */
class GetDataAction(
    private val fragment: AddEditChangeShiftFragment
) : Function0<Unit> {
    override fun invoke() {
        fragment.getData()
    }
}
