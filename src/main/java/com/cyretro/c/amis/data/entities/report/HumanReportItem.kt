package com.cyretro.c.amis.data.entities.report

import com.google.gson.annotations.SerializedName
import java.util.Date

/**
 * Gson builds this without calling the Kotlin constructor, so any key absent from the JSON stays
 * null; every property is nullable for that reason. The SerializedName keys, not the property
 * names, must match the JSON exactly. Fields typed Any? take whatever Gson produces for that value
 * (map, list, string, number as Double). The Date fields parse only if the Gson instance's date
 * format matches the payload.
 */
data class HumanReportItem(
    @SerializedName("OrganizationUnitID") val OrganizationUnitID: String?,
    @SerializedName("OrganizationUnitCode") val OrganizationUnitCode: String?,
    @SerializedName("OrganizationUnitTypeID") val OrganizationUnitTypeID: Int?,
    @SerializedName("OrganizationUnitName") val OrganizationUnitName: String?,
    @SerializedName("CreatingBussinessType") val CreatingBussinessType: Any?,
    @SerializedName("MISACode") val MISACode: String?,
    @SerializedName("ParentID") val ParentID: Any?,
    @SerializedName("ParentName") val ParentName: Any?,
    @SerializedName("BusinessRegistrationCode") val BusinessRegistrationCode: Any?,
    @SerializedName("DateOfIssue") val DateOfIssue: Any?,
    @SerializedName("PlaceOfIssue") val PlaceOfIssue: Any?,
    @SerializedName("Address") val Address: Any?,
    @SerializedName("IsParent") val IsParent: Boolean?,
    @SerializedName("IsProduce") val IsProduce: Boolean?,
    @SerializedName("IsSupport") val IsSupport: Boolean?,
    @SerializedName("IsBusiness") val IsBusiness: Boolean?,
    @SerializedName("QuantityEmployee") val QuantityEmployee: Int?,
    @SerializedName("OrganizationUnitTypeName") val OrganizationUnitTypeName: String?,
    @SerializedName("Inactive") val Inactive: Boolean?,
    @SerializedName("DictionaryKey") val DictionaryKey: Int?,
    @SerializedName("MainTask") val MainTask: Any?,
    @SerializedName("IsUpdateStatusChild") val IsUpdateStatusChild: Boolean?,
    @SerializedName("TenantID") val TenantID: String?,
    @SerializedName("CreatedDate") val CreatedDate: Date?,
    @SerializedName("CreatedBy") val CreatedBy: String?,
    @SerializedName("ModifiedDate") val ModifiedDate: Date?,
    @SerializedName("ModifiedBy") val ModifiedBy: String?,
    @SerializedName("EditVersion") val EditVersion: Any?,
    @SerializedName("State") val State: Int?,
    @SerializedName("OldData") val OldData: Any?,
    @SerializedName("PassWarningCode") val PassWarningCode: Any?,
    @SerializedName("ID") val ID: String?,
    @SerializedName("Quantity") val Quantity: Int?,
    @SerializedName("ReceiveQuantity") val ReceiveQuantity: Int?,
    @SerializedName("TerminateQuantity") val TerminateQuantity: Int?,
    @SerializedName("LastQuantity") val LastQuantity: Int?,
    @SerializedName("EmployeePercent") val EmployeePercent: Double?
)
