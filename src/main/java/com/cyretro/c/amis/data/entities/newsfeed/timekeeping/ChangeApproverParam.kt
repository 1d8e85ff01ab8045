/*
 * Bundles request IDs as one string, the new approver's ID and name, a message and a step, each
 * nullable and null by default.
 */
package com.cyretro.c.amis.data.entities.newsfeed.timekeeping

import com.google.gson.annotations.SerializedName

class ChangeApproverParam(
    @SerializedName("RequestIDs") var requestIDs: String?= null,
    @SerializedName("ApprovalToID") var approvalToID: Int?= null,
    @SerializedName("ApprovalName") var approvalName: String?= null,
    @SerializedName("Message") var message: String?= null,
    @SerializedName("Step") var step: Int?= null
)
