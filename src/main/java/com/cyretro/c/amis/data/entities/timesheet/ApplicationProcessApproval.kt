/*
 * Pairs the isApply flag with a list of ProcessApprovalStep entries, both read by Gson from JSON.
 */
package com.cyretro.c.amis.data.entities.timesheet

import com.google.gson.annotations.SerializedName

data class ApplicationProcessApproval (
    @SerializedName("IsApply") var isApply: Boolean = false,
    @SerializedName("ProcessApprovalStep") var processApprovalStep: ArrayList<ProcessApprovalStep>
)
