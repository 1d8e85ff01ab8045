package com.cyretro.c.amis.data.param

/**
 * Every field defaults to null, so an empty instance can be built and filled later.
 */
data class UpdateApproverTimeKeepingParam(
    var TimeKeepingRemoteID: Int? = null,
    var ApprovalID: Int? = null,
    var ApprovalName: String? = null
)
