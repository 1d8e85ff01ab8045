package com.cyretro.c.amis.data.entities.timekeepremote

/**
 * Every field except IsMobile defaults to null, so TimeNowParam() sets only IsMobile = true; data
 * class equality and copy() cover all twenty-one properties.
 */
data class TimeNowParam(
    var IsMobile: Boolean = true,
    var Documents: String? = null,
    var QRCodeDateTime: String? = null,
    var IsManagerConfirmTimekeeping: Boolean? = null,
    var WorkingShiftID: Int? = null,
    var WorkingShiftCode: String? = null,
    var WorkingShiftName: String? = null,
    var ApprovalToID: Int? = null,
    var ApprovalName: String? = null,
    var EndWorkingShift: String? = null,
    var WifiName: String? = null,
    var QRCodeName: String? = null,
    var GPSName: String? = null,
    var StartWorkingShift: String? = null,
    var Longitude: Double? = null,
    var Latitude: Double? = null,
    var WorkLocationID: Int? = null,
    var WorkLocationName: String? = null,
    var WorkLocationCode: String? = null,
    var OrganizationUnitNames: String? = null,
    var OrganizationUnitIDs: String? = null
)
