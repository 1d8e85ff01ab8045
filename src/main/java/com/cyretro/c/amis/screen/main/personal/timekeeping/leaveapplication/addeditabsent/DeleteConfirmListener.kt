/*
 * When the delete confirmation is accepted, asks the presenter to delete the current attendance; a
 * missing ID is sent as 0.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.leaveapplication.addeditabsent

import com.cyretro.c.amis.customview.dialogs.DialogMessage

class DeleteConfirmListener(
    private val fragment: AddEditAbsentFragment
) : DialogMessage.OnClickAccept {
    override fun onClickAccept() {
        fragment.mPresenter.deleteAttendance(fragment.mAttendance?.attendanceID ?: 0)
    }
}
