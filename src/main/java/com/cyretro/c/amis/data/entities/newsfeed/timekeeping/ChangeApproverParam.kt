package com.cyretro.c.amis.data.entities.newsfeed.timekeeping

/**
 * Not a data class, so equality compares identity, not field values.
 */
class ChangeApproverParam(
    var RequestIDs: String?= null,
    var ApprovalToID: Int?= null,
    var ApprovalName: String?= null,
    var Message: String?= null,
    var Step: Int?= null
)
