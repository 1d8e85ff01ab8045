/*
 * Holds one working shift's timekeeping settings as read from JSON: the shift's times and
 * identity, its approver, and what a check needs (Wi-Fi, GPS, QR code, face or attachment). The
 * class is plain data with no logic, so readers of these values must handle every field being
 * null.
 */
package com.cyretro.c.amis.data.entities.timekeepremote

import com.google.gson.annotations.SerializedName

data class WorkingShift(
        @SerializedName("EndWorkingShift") var endWorkingShift: String?=null,
        @SerializedName("StartWorkingShift") var startWorkingShift: String?=null,
        @SerializedName("IsChecking") var isChecking: Boolean?=null,
        @SerializedName("IsWorkingShift") var isWorkingShift: Boolean?=null,
        @SerializedName("IsTimekeepingRemote") var isTimekeepingRemote: Boolean?=null,
        var IsCheckWorkingShift: Boolean?=null,
        @SerializedName("IsBreakWorkingShift") var isBreakWorkingShift: Boolean?=null,
        @SerializedName("CountBreakChecking") var countBreakChecking: Int?=null,
        @SerializedName("IsRequireAttachment") var isRequireAttachment: Boolean?=null,
        @SerializedName("IsRequireFaceIdentifi") var isRequireFaceIdentifi: Boolean?=null,
        @SerializedName("IsManagerConfirmTimekeeping") var isManagerConfirmTimekeeping: Boolean?=null,
        @SerializedName("WorkingShiftCode") var workingShiftCode: String?=null,
        @SerializedName("WorkingShiftID") var workingShiftID: Int?=null,
        @SerializedName("WorkingShiftName") var workingShiftName: String?=null,
        @SerializedName("StartTime") var startTime: String?=null,
        @SerializedName("EndTime") var endTime: String?=null,
        @SerializedName("ApprovalToID") var approvalToID: Int?=null,
        @SerializedName("ApprovalJobPosition") var approvalJobPosition: String?=null,
        @SerializedName("ApprovalOrganizationUnit") var approvalOrganizationUnit: String?=null,
        @SerializedName("ApprovalName") var approvalName: String?=null,
        @SerializedName("IsSettingCheckOutWorkingShift") var isSettingCheckOutWorkingShift: Boolean?=null,
        @SerializedName("IsCheckOutWorkingShift") var isCheckOutWorkingShift: Boolean?=null,
        @SerializedName("IsRequireWifi") var isRequireWifi: Boolean?=null,
        var WifiIDs: String?=null,
        @SerializedName("WifiSettings") var wifiSettings: ArrayList<WifiSettings>?=null,
        var GPSSettings: ArrayList<GPSSettings>?=null,
        @SerializedName("IsRequireGPS") var isRequireGPS: Boolean?=null,
        @SerializedName("IsGPSFixed") var isGPSFixed: Boolean?=null,
        var GPSIDs: String?=null,
        @SerializedName("IsRequireQrCode") var isRequireQrCode: Boolean?=null,
        var QRCodeSettings: ArrayList<QRSetting>?=null,
        @SerializedName("BlockFakeGPS") var blockFakeGPS: Boolean?=null,
        @SerializedName("TimeKeepingApplicationType") var timeKeepingApplicationType: Int?=null,
        @SerializedName("ReplaceTimekeepingData") var replaceTimekeepingData: ReplaceTimekeepingData?=null,
        @SerializedName("ReplaceTimekeeping") var replaceTimekeeping: Boolean?=null
)
