/*
 * Gson model of a license subscription block, nested in PermissionAppProcess, with its dates in
 * RawDataLicense.
 */
package com.cyretro.c.amis.data.entities.process.permission

import com.google.gson.annotations.SerializedName

/**
 * Unannotated properties such as DayTrial read JSON keys spelled exactly as named; absent keys
 * stay null.
 */
data class AMISProcessLicenseSubscription(
    @SerializedName("Type") var type: Int? = null,

    @SerializedName("Body") var body: Any? = null,

    var DayTrial: Any? = null,

    @SerializedName("Title") var title: String? = null,

    var TextButton: String? = null,

    var LinkButton: String? = null,

    var ButtonType: Any? = null,

    var Invalid: Any? = null,

    @SerializedName("RawData") var rawData: RawDataLicense? = null,
)
