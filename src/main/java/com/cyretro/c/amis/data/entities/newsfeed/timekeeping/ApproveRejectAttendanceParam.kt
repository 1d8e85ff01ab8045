package com.cyretro.c.amis.data.entities.newsfeed.timekeeping

/**
 * Plain class, so equality is by reference; every field may stay null.
 */
class ApproveRejectAttendanceParam(
    var RequestIDs: String? = null,
    var Status: Int? = null,
    var Message: String? = null
)
