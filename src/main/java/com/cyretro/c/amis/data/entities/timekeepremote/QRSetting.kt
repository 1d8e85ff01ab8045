/*
 * Holds one QR code setting as Gson parses it from JSON, joining the code's own values with its
 * work location, organization units and audit fields; dates stay unparsed strings.
 */
package com.cyretro.c.amis.data.entities.timekeepremote

import com.google.gson.annotations.SerializedName

/**
 * The four QRCode properties have no SerializedName, so Gson reads them from JSON keys spelled
 * exactly like the property names, capitals included. Every field defaults to null when its key is
 * absent.
 */
data class QRSetting(
    var QRCodeID: Int? = null,
    var QRCodeName: String? = null,
    var QRCodeValue: String? = null,
    @SerializedName("WorkLocationID") var workLocationID: Int? = null,
    @SerializedName("WorkLocationName") var workLocationName: String? = null,
    @SerializedName("WorkLocationCode") var workLocationCode: String? = null,
    @SerializedName("IsStatic") var isStatic: Boolean? = null,
    @SerializedName("TenantID") var tenantID: String? = null,
    @SerializedName("CreatedDate") var createdDate: String? = null,
    @SerializedName("CreatedBy") var createdBy: String? = null,
    @SerializedName("ModifiedDate") var modifiedDate: String? = null,
    @SerializedName("ModifiedBy") var modifiedBy: String? = null,
    @SerializedName("EditVersion") var editVersion: String? = null,
    @SerializedName("State") var state: Int? = null,
    @SerializedName("OrganizationUnitNames") var organizationUnitNames: String? = null,
    @SerializedName("OrganizationUnitIDs") var organizationUnitIDs: String? = null,
    var QRCodeDateTime: String? = null,
)
