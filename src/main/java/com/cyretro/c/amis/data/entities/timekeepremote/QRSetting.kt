package com.cyretro.c.amis.data.entities.timekeepremote

/**
 * Every field defaults to null, and the dates and EditVersion stay raw strings, so nothing here
 * parses or checks their format.
 */
data class QRSetting(
    var QRCodeID: Int? = null,
    var QRCodeName: String? = null,
    var QRCodeValue: String? = null,
    var WorkLocationID: Int? = null,
    var WorkLocationName: String? = null,
    var WorkLocationCode: String? = null,
    var IsStatic: Boolean? = null,
    var TenantID: String? = null,
    var CreatedDate: String? = null,
    var CreatedBy: String? = null,
    var ModifiedDate: String? = null,
    var ModifiedBy: String? = null,
    var EditVersion: String? = null,
    var State: Int? = null,
    var OrganizationUnitNames: String? = null,
    var OrganizationUnitIDs: String? = null,
    var QRCodeDateTime: String? = null,
)
