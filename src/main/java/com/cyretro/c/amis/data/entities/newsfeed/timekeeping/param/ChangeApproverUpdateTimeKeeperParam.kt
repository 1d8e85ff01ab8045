/*
 * Request body for reassigning the approver of timekeeping requests, serialized by Gson under the
 * SerializedName keys.
 */
package com.cyretro.c.amis.data.entities.newsfeed.timekeeping.param

import com.google.gson.annotations.SerializedName

data class ChangeApproverUpdateTimeKeeperParam(
    @SerializedName("RequestIDs") var requestIDs: String? = null,
    @SerializedName("ApprovalToID") var approvalToID: Int? = null,
    @SerializedName("ApprovalName") var approvalName: String? = null,
    @SerializedName("Message") var message: String? = null,
    @SerializedName("Step") var step: Int? = null
)
