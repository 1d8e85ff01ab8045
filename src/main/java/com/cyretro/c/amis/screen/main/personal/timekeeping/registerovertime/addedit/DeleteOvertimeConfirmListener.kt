/*
 * Runs when the user accepts the delete confirmation and asks the presenter to delete the current
 * overtime record.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.registerovertime.addedit

import com.cyretro.c.amis.customview.dialogs.DialogMessage

class DeleteOvertimeConfirmListener(private val overtime: AddEditOvertime) : DialogMessage.OnClickAccept {

    /**
     * With no record or no ID, the ID sent is 0.
     */
    override fun onClickAccept() = overtime.mPresenter.deleteOvertime(overtime.mOverTime?.overTimeID ?: 0)

}
