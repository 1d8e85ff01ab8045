package com.cyretro.c.amis.data.entities.newsfeed.timekeeping

/**
 * Properties sit in the body, so instances start with all three null until assigned.
 */
class AttendanceApprover {
    var AttendanceTypeID: Int? = null
    var ApprovalToID: Int? = null
    var ApprovalName: String? = null
}
