/*
 * Holds the reply Gson builds from JSON about QR conditions, nesting one QRSetting; every field is
 * nullable.
 */
package com.cyretro.c.amis.data.entities.timekeepremote

import com.google.gson.annotations.SerializedName

/**
 * Each field defaults to null, so a key missing from the JSON stays null rather than becoming
 * false.
 */
data class QRConditionResponse (
    @SerializedName("Permission") var permission: Boolean? = null,
    @SerializedName("ExpiredDate") var expiredDate: Boolean? = null,
    @SerializedName("IsStatic") var isStatic: Boolean? = null,
    @SerializedName("QrSetting") var qrSetting: QRSetting? = null,
    @SerializedName("IsNotQrCode") var isNotQrCode: Boolean? = null
)
