/*
 * Runs when the user accepts the delete confirmation. It asks the presenter to delete the shown
 * request and then runs DeleteAndHideKeyboardAction.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.changeshift.addedit

import com.cyretro.c.amis.customview.dialogs.DialogMessage

/**
 * DeleteConfirmListener.kt - Listener xác nhận xóa ca
 */
class DeleteConfirmListener(
    private val fragment: AddEditChangeShiftFragment
) : DialogMessage.OnClickAccept {

    override fun onClickAccept() {
        // The ID comes from the loaded model, not from changeShiftId, and a null ID becomes 0.
        fragment.mPresenter.deleteChangeShift(
            fragment.mChangeShiftAppEmployeeModel.changeShiftID ?: 0,
            DeleteAndHideKeyboardAction(fragment)
        )
    }
}
