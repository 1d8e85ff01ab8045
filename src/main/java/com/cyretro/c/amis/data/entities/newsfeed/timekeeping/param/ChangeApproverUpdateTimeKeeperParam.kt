package com.cyretro.c.amis.data.entities.newsfeed.timekeeping.param

/**
 * Every field defaults to null, so a caller sets only what it needs.
 */
data class ChangeApproverUpdateTimeKeeperParam(
    var RequestIDs: String? = null,
    var ApprovalToID: Int? = null,
    var ApprovalName: String? = null,
    var Message: String? = null,
    var Step: Int? = null
)
