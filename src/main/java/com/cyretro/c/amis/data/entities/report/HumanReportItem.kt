/*
 * Holds one row of an organization-unit report as Gson reads it from JSON: the unit's identity,
 * parent and status flags, audit fields, and headcount figures. The headcount figures are
 * quantity, received, terminated and last quantities plus an employee percentage.
 */
package com.cyretro.c.amis.data.entities.report

import com.google.gson.annotations.SerializedName
import java.util.Date

/**
 * Each property is nullable, so a key missing from the JSON leaves that property null. The
 * SerializedName string, not the Kotlin name, decides which JSON key fills a property. Renaming a
 * property keeps the mapping, but editing an annotation string breaks it. Properties typed Any?
 * take whatever Gson builds for that value, such as a String, a Double or a map. The Date
 * properties depend on the date format set on the Gson instance that reads them.
 */
data class HumanReportItem(
    @SerializedName("OrganizationUnitID") val organizationUnitID: String?,
    @SerializedName("OrganizationUnitCode") val organizationUnitCode: String?,
    @SerializedName("OrganizationUnitTypeID") val OrganizationUnitTypeID: Int?,
    @SerializedName("OrganizationUnitName") val organizationUnitName: String?,
    @SerializedName("CreatingBussinessType") val CreatingBussinessType: Any?,
    @SerializedName("MISACode") val MISACode: String?,
    @SerializedName("ParentID") val parentID: Any?,
    @SerializedName("ParentName") val parentName: Any?,
    @SerializedName("BusinessRegistrationCode") val BusinessRegistrationCode: Any?,
    @SerializedName("DateOfIssue") val DateOfIssue: Any?,
    @SerializedName("PlaceOfIssue") val PlaceOfIssue: Any?,
    @SerializedName("Address") val address: Any?,
    @SerializedName("IsParent") val isParent: Boolean?,
    @SerializedName("IsProduce") val IsProduce: Boolean?,
    @SerializedName("IsSupport") val IsSupport: Boolean?,
    @SerializedName("IsBusiness") val IsBusiness: Boolean?,
    @SerializedName("QuantityEmployee") val QuantityEmployee: Int?,
    @SerializedName("OrganizationUnitTypeName") val OrganizationUnitTypeName: String?,
    @SerializedName("Inactive") val Inactive: Boolean?,
    @SerializedName("DictionaryKey") val dictionaryKey: Int?,
    @SerializedName("MainTask") val MainTask: Any?,
    @SerializedName("IsUpdateStatusChild") val IsUpdateStatusChild: Boolean?,
    @SerializedName("TenantID") val tenantID: String?,
    @SerializedName("CreatedDate") val createdDate: Date?,
    @SerializedName("CreatedBy") val createdBy: String?,
    @SerializedName("ModifiedDate") val modifiedDate: Date?,
    @SerializedName("ModifiedBy") val modifiedBy: String?,
    @SerializedName("EditVersion") val editVersion: Any?,
    @SerializedName("State") val state: Int?,
    @SerializedName("OldData") val OldData: Any?,
    @SerializedName("PassWarningCode") val PassWarningCode: Any?,
    @SerializedName("ID") val id: String?,
    @SerializedName("Quantity") val quantity: Int?,
    @SerializedName("ReceiveQuantity") val receiveQuantity: Int?,
    @SerializedName("TerminateQuantity") val terminateQuantity: Int?,
    @SerializedName("LastQuantity") val lastQuantity: Int?,
    @SerializedName("EmployeePercent") val EmployeePercent: Double?
)
