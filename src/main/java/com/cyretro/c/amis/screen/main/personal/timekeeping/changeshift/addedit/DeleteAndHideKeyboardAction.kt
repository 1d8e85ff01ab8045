package com.cyretro.c.amis.screen.main.personal.timekeeping.changeshift.addedit

import com.cyretro.c.amis.common.MISACommon

/**
 * DeleteAndHideKeyboardAction.kt - Action sau khi xóa ca thành công (ẩn keyboard)
 */
class DeleteAndHideKeyboardAction(
    private val fragment: AddEditChangeShiftFragment
) : Function0<Unit> {
    /**
     * Hides the keyboard before popping, while context is still set; context!! throws when it is
     * null.
     */
    override fun invoke() {
        MISACommon.hideKeyBoard(fragment.context!!)
        fragment.deleteChangeShiftConsumer?.invoke(fragment.changeShiftId)
        fragment.navigator.popFragment()
    }
}
