/*
 * Holds one remote timekeeping record as Gson maps it to and from JSON, plus two boolean flags
 * declared in the class body. Each annotated property reads the PascalCase key named in its
 * annotation. The unannotated ones use their own property name under Gson's default naming. Every
 * property is nullable with a null default, so an absent key leaves null.
 */
package com.cyretro.c.amis.data.entities.timekeepremote

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

/**
 * Because every constructor parameter has a default, Kotlin also emits a no-argument constructor,
 * which Gson can use to create the object before setting fields. Properties typed Any? take
 * whatever JSON shape arrives: with Gson's default adapters a number becomes a Double and an
 * object becomes a map, so readers must check the type before use.
 */
data class TimeKeepRemoteEntity(
    @SerializedName("StartTime") var startTime: String? = null,
    @SerializedName("EndTime") var endTime: String? = null,
    @SerializedName("CheckTime") var checkTime: String? = null,
    @SerializedName("CreatedBy") var createdBy: String? = null,
    @SerializedName("CreatedDate") var createdDate: String? = null,
    @SerializedName("Documents") var documents: String? = null,
    @SerializedName("EditVersion") var editVersion: String? = null,
    @SerializedName("EmployeeCode") var employeeCode: String? = null,
    @SerializedName("EmployeeID") var employeeID: Int? = null,
    @SerializedName("EmployeeName") var employeeName: String? = null,
    @SerializedName("GPSName") var gpsName: String? = null,
    @SerializedName("JobPositionID") var jobPositionID: Any? = null,
    @SerializedName("JobPositionName") var jobPositionName: String? = null,
    @SerializedName("ListDocuments") var listDocuments: ArrayList<DocumentRemote>? = null,
    @SerializedName("ModifiedBy") var modifiedBy: String? = null,
    @SerializedName("ModifiedDate") var modifiedDate: String? = null,
    var OldData: Any? = null,
    @SerializedName("OrganizationUnitID") var organizationUnitID: Int? = null,
    @SerializedName("OrganizationUnitName") var organizationUnitName: String? = null,
    @SerializedName("WifiName") var wifiName: String? = null,
    var PassWarningCode: Any? = null,
    @SerializedName("State") var state: Int? = null,
    @SerializedName("FullName") var fullName: String? = null,
    @SerializedName("Status") var status: Int? = null,
    @SerializedName("TenantID") var tenantID: String? = null,
    @SerializedName("Time") var time: String? = null,
    var TimeKeeperDataCode: String? = null,
    @SerializedName("TimekeepingRemoteID") var timekeepingRemoteID: Int? = null,
    @SerializedName("WorkingShiftCode") var workingShiftCode: String? = null,
    @SerializedName("WorkingShiftID") var workingShiftID: Int? = null,
    @SerializedName("WorkingShiftName") var workingShiftName: String? = null,
    @SerializedName("ApprovalName") var approvalName: String? = null,
    @SerializedName("ApprovalToID") var approvalToID: Int? = null,
    @SerializedName("ApprovalJobPosition") var approvalJobPosition: String? = null,
    @SerializedName("ApprovalOrganizationUnit") var approvalOrganizationUnit: String? = null,
    @SerializedName("Longitude") var longitude: Double? = null,
    @SerializedName("Latitude") var latitude: Double? = null,
    @SerializedName("WorkLocationID") var workLocationID: Int? = null,
    @SerializedName("WorkLocationName") var workLocationName: String? = null,
    @SerializedName("WorkLocationCode") var workLocationCode: String? = null,
    var QRCodeName: String? = null
) {
    // UI state, kept out of equals/hashCode/toString/copy
    var isSelected: Boolean = false
    // Both flags start false, and copy() yields an instance with both reset to false, so callers
    // that copy a selected record must set them again.
    var isTypeOfMe: Boolean = false
}
