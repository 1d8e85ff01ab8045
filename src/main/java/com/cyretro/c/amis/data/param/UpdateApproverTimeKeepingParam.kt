/*
 * Gson request body naming the approver, by ID and name, for one timekeeping record.
 */
package com.cyretro.c.amis.data.param

import com.google.gson.annotations.SerializedName

data class UpdateApproverTimeKeepingParam(
    var TimeKeepingRemoteID: Int? = null,
    var ApprovalID: Int? = null,
    @SerializedName("ApprovalName") var approvalName: String? = null
)
