package com.cyretro.c.amis.screen.main.personal.timekeeping.changeshift.addedit

/**
 * ReloadViewAfterDeleteAction.kt - Action load lại view sau khi initBaseModel hoàn thành
 */
class ReloadViewAfterDeleteAction(
    private val fragment: AddEditChangeShiftFragment
) : Function0<Unit> {
    /**
     * Called once initBaseModel finishes, so bindView sees the reloaded model.
     */
    override fun invoke() {
        fragment.bindView()
    }
}
