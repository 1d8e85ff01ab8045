package com.cyretro.c.amis.data.entities.timekeepremote

import java.util.ArrayList

/**
 * Every constructor property has a null default, so callers can build an empty instance and fill
 * fields later. Each is also a var that feeds equals and hashCode, so changing one on an instance
 * stored in a HashSet or used as a HashMap key leaves it unfindable there.
 */
data class TimeKeepRemoteEntity(
    var StartTime: String? = null,
    var EndTime: String? = null,
    var CheckTime: String? = null,
    var CreatedBy: String? = null,
    var CreatedDate: String? = null,
    var Documents: String? = null,
    var EditVersion: String? = null,
    var EmployeeCode: String? = null,
    var EmployeeID: Int? = null,
    var EmployeeName: String? = null,
    var GPSName: String? = null,
    var JobPositionID: Any? = null,
    var JobPositionName: String? = null,
    var ListDocuments: ArrayList<DocumentRemote>? = null,
    var ModifiedBy: String? = null,
    var ModifiedDate: String? = null,
    var OldData: Any? = null,
    var OrganizationUnitID: Int? = null,
    var OrganizationUnitName: String? = null,
    var WifiName: String? = null,
    var PassWarningCode: Any? = null,
    var State: Int? = null,
    var FullName: String? = null,
    var Status: Int? = null,
    var TenantID: String? = null,
    var Time: String? = null,
    var TimeKeeperDataCode: String? = null,
    var TimekeepingRemoteID: Int? = null,
    var WorkingShiftCode: String? = null,
    var WorkingShiftID: Int? = null,
    var WorkingShiftName: String? = null,
    var ApprovalName: String? = null,
    var ApprovalToID: Int? = null,
    var ApprovalJobPosition: String? = null,
    var ApprovalOrganizationUnit: String? = null,
    var Longitude: Double? = null,
    var Latitude: Double? = null,
    var WorkLocationID: Int? = null,
    var WorkLocationName: String? = null,
    var WorkLocationCode: String? = null,
    var QRCodeName: String? = null
) {
    // UI state, kept out of equals/hashCode/toString/copy
    var isSelected: Boolean = false
    var isTypeOfMe: Boolean = false
}
