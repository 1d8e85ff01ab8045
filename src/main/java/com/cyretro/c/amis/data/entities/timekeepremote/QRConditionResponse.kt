package com.cyretro.c.amis.data.entities.timekeepremote

/**
 * Every flag defaults to null, so an unset flag stays distinct from false.
 */
data class QRConditionResponse (
    var Permission: Boolean? = null,
    var ExpiredDate: Boolean? = null,
    var IsStatic: Boolean? = null,
    var QrSetting: QRSetting? = null,
    var IsNotQrCode: Boolean? = null
)
