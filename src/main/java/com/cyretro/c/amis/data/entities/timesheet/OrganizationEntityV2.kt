/*
 * Holds one organization unit record read from JSON with Gson. Annotated properties take the
 * quoted key, and the rest use their own property name as the JSON key.
 */
package com.cyretro.c.amis.data.entities.timesheet

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin also generates a no-argument constructor; Gson can use
 * it, which means keys missing from the JSON keep these defaults instead of becoming null. The Is…
 * flags typed Any? accept a boolean, number or string as sent.
 */
class OrganizationEntityV2(
    @SerializedName("OrganizationUnitID") val organizationUnitID: Int? = null,
    val  OrganizationUnitCode : String? = null,
    val  OrganizationUnitTypeID : Int? = null,
    val  OrganizationUnitName : String? = null,
    val  MISACode : String? = null,
    @SerializedName("ParentID") val parentID: Int? = null,
    @SerializedName("ParentName") val parentName: String? = null,
    val BusinessRegistrationCode: String? = null,
    val DateOfIssue: String? = null,
    val PlaceOfIssue: String? = null,
    @SerializedName("Address") val address: String? = null,
    @SerializedName("IsParent") var isParent: Any? = false,
    val IsProduce: Any? = false,
    val IsSupport: Any? = false,
    val IsBusiness: Any? = false,
    val QuantityEmployee: Int? = 0,
    val IsUpdateStatusChild: Boolean? = false,
    @SerializedName("TenantID") val tenantID: String? = null,
    @SerializedName("CreatedDate") val createdDate: String? = null,
    @SerializedName("State") val state: Int? = 0,
    var selected : Boolean = false,
    var ListRole : String? = null,
    var  IsCompleted : Boolean? = null,
    var MISAEntityState : Int? = null
)
