package com.cyretro.c.amis.data.enums.roombooking

/**
 * Approval state of a booking (StatusApproval). A booking that needs no approval keeps 0; 1 waits
 * for approval.
 */
enum class EStatusApprovalRoomBooking(val value: Int) {
    NO_APPROVAL(0),
    PENDING(1),
    APPROVAL(2),
    REJECT_APPROVAL(3)
}
