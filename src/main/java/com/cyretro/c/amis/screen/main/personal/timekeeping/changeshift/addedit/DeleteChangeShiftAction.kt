package com.cyretro.c.amis.screen.main.personal.timekeeping.changeshift.addedit

/**
 * DeleteChangeShiftAction.kt - Action sau khi gửi duyệt thành công từ popup
 */
class DeleteChangeShiftAction(
    private val fragment: AddEditChangeShiftFragment
) : Function0<Unit> {
    /**
     * Runs after sending succeeds: notifies the consumer with changeShiftId, then reloads the
     * model before rebinding.
     */
    override fun invoke() {
        fragment.deleteChangeShiftConsumer?.invoke(fragment.changeShiftId)
        fragment.initBaseModel(ReloadViewAfterDeleteAction(fragment))
    }
}
