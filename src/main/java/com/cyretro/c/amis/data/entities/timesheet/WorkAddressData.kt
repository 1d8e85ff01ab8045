/*
 * Holds one business location as Gson reads or writes it in JSON, with each annotated field tied
 * to the key named in its SerializedName annotation.
 */
package com.cyretro.c.amis.data.entities.timesheet

import com.google.gson.annotations.SerializedName

/**
 * OldData, PassWarningCode and selected carry no annotation, so Gson matches them by their own
 * property names, and selected starts as false.
 */
data class WorkAddressData(
    @SerializedName("BusinessLocationID") var businessLocationID: Int? = null,
    @SerializedName("BusinessLocationName") var businessLocationName: String? = null,
    @SerializedName("Status") var status: Int? = null,
    @SerializedName("TenantID") var tenantID: String? = null,
    @SerializedName("CreatedDate") var createdDate: String? = null,
    @SerializedName("ModifiedDate") var modifiedDate: String? = null,
    @SerializedName("ModifiedBy") var modifiedBy: String? = null,
    @SerializedName("EditVersion") var editVersion: Any? = null,
    @SerializedName("State") var state: Int? = null,
    var OldData: Any? = null,
    var PassWarningCode: Any? = null,
    var selected: Boolean = false
)
