/*
 * When the user accepts the submit dialog, this marks the current overtime record as waiting for
 * approval and saves it through the screen's addEditOvertime.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.registerovertime.addedit

import com.cyretro.c.amis.customview.dialogs.DialogMessage
import com.cyretro.c.amis.data.enums.ELeaveApplicationStatus

class SubmitOvertimeDialogListener(private val overtime: AddEditOvertime) : DialogMessage.OnClickAccept {

    override fun onClickAccept() {
        // The status is set before saving so the saved record carries it. The !! on the next line
        // requires mOverTime to be present.
        overtime.mOverTime?.status = ELeaveApplicationStatus.WAITING_APPROVE.code
        overtime.addEditOvertime(overtime.mOverTime!!)
    }

}
