package com.cyretro.c.amis.data.entities.timekeepremote

/**
 * Every property is nullable and defaults to null, so an unset flag, count or list stays distinct
 * from false, 0 or empty, and callers must handle null themselves. As a data class, equals and
 * copy cover all fields, including the lists, and copy shares those lists rather than duplicating
 * them.
 */
data class WorkingShift(
        var EndWorkingShift: String?=null,
        var StartWorkingShift: String?=null,
        var IsChecking: Boolean?=null,
        var IsWorkingShift: Boolean?=null,
        var IsTimekeepingRemote: Boolean?=null,
        var IsCheckWorkingShift: Boolean?=null,
        var IsBreakWorkingShift: Boolean?=null,
        var CountBreakChecking: Int?=null,
        var IsRequireAttachment: Boolean?=null,
        var IsRequireFaceIdentifi: Boolean?=null,
        var IsManagerConfirmTimekeeping: Boolean?=null,
        var WorkingShiftCode: String?=null,
        var WorkingShiftID: Int?=null,
        var WorkingShiftName: String?=null,
        var StartTime: String?=null,
        var EndTime: String?=null,
        var ApprovalToID: Int?=null,
        var ApprovalJobPosition: String?=null,
        var ApprovalOrganizationUnit: String?=null,
        var ApprovalName: String?=null,
        var IsSettingCheckOutWorkingShift: Boolean?=null,
        var IsCheckOutWorkingShift: Boolean?=null,
        var IsRequireWifi: Boolean?=null,
        var WifiIDs: String?=null,
        var WifiSettings: ArrayList<WifiSettings>?=null,
        var GPSSettings: ArrayList<GPSSettings>?=null,
        var IsRequireGPS: Boolean?=null,
        var IsGPSFixed: Boolean?=null,
        var GPSIDs: String?=null,
        var IsRequireQrCode: Boolean?=null,
        var QRCodeSettings: ArrayList<QRSetting>?=null,
        var BlockFakeGPS: Boolean?=null,
        var TimeKeepingApplicationType: Int?=null,
        var ReplaceTimekeepingData: ReplaceTimekeepingData?=null,
        var ReplaceTimekeeping: Boolean?=null
)
