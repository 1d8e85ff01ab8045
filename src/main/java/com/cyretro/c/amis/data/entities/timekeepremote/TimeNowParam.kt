/*
 * Holds the values sent for one remote timekeeping entry as a Gson-mapped data class, covering the
 * QR code, working shift, approver, Wi-Fi, GPS position, work location and organization units.
 */
package com.cyretro.c.amis.data.entities.timekeepremote

import com.google.gson.annotations.SerializedName

data class TimeNowParam(
    var IsMobile: Boolean = true,
    @SerializedName("Documents") var documents: String? = null,
    var QRCodeDateTime: String? = null,
    @SerializedName("IsManagerConfirmTimekeeping") var isManagerConfirmTimekeeping: Boolean? = null,
    @SerializedName("WorkingShiftID") var workingShiftID: Int? = null,
    @SerializedName("WorkingShiftCode") var workingShiftCode: String? = null,
    @SerializedName("WorkingShiftName") var workingShiftName: String? = null,
    @SerializedName("ApprovalToID") var approvalToID: Int? = null,
    @SerializedName("ApprovalName") var approvalName: String? = null,
    @SerializedName("EndWorkingShift") var endWorkingShift: String? = null,
    @SerializedName("WifiName") var wifiName: String? = null,
    var QRCodeName: String? = null,
    @SerializedName("GPSName") var gpsName: String? = null,
    @SerializedName("StartWorkingShift") var startWorkingShift: String? = null,
    @SerializedName("Longitude") var longitude: Double? = null,
    @SerializedName("Latitude") var latitude: Double? = null,
    @SerializedName("WorkLocationID") var workLocationID: Int? = null,
    @SerializedName("WorkLocationName") var workLocationName: String? = null,
    @SerializedName("WorkLocationCode") var workLocationCode: String? = null,
    @SerializedName("OrganizationUnitNames") var organizationUnitNames: String? = null,
    @SerializedName("OrganizationUnitIDs") var organizationUnitIDs: String? = null
)
