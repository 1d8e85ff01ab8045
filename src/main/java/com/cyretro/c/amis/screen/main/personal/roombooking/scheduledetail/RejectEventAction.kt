package com.cyretro.c.amis.screen.main.personal.roombooking.scheduledetail

import com.cyretro.c.amis.data.enums.roombooking.EStatusApprovalRoomBooking

// Handles the rejection of event with a reason from the user
class RejectEventAction(private val fragment: ScheduleDetailFragment) : (String) -> Unit {
    /**
     * Status and reason are written onto the fragment's response before sending; with no response,
     * nothing is sent.
     */
    override fun invoke(reason: String) {
        fragment.response?.statusApproval = EStatusApprovalRoomBooking.REJECT_APPROVAL.value
        fragment.response?.commentApproval = reason
        fragment.response?.let { fragment.mPresenter.approveOrRejectEvent(it) }
    }
}
