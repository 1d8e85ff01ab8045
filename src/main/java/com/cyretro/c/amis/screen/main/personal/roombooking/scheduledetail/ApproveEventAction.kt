package com.cyretro.c.amis.screen.main.personal.roombooking.scheduledetail

import com.cyretro.c.amis.data.enums.roombooking.EStatusApprovalRoomBooking

// Marks the event as approved and sends it to the presenter
class ApproveEventAction(private val fragment: ScheduleDetailFragment) : () -> Unit {
    /**
     * With no response loaded nothing is sent.
     */
    override fun invoke() {
        fragment.response?.statusApproval = EStatusApprovalRoomBooking.APPROVAL.value
        fragment.response?.let { fragment.mPresenter.approveOrRejectEvent(it) }
    }
}
