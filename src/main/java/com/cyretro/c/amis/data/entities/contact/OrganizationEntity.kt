/*
 * Holds one organization unit record mapped by Gson, with the JSON keys given through
 * SerializedName or, where absent, taken from the field name as written. Every property is
 * nullable or defaulted, so Kotlin also generates a no-argument constructor and keys missing from
 * the input keep their defaults.
 */
package com.cyretro.c.amis.data.entities.contact

import com.google.gson.annotations.SerializedName

/**
 * The Any? flags accept whatever JSON value arrives, such as a boolean, number or string, so
 * callers must check the type. The mutable fields selected, ListRole, IsCompleted and
 * MISAEntityState can be changed after parsing.
 */
data class OrganizationEntity(
        @SerializedName("OrganizationUnitID") val organizationUnitID: String? =null,
        @SerializedName("OrganizationUnitCode") val organizationUnitCode: String? =null,
        val OrganizationUnitTypeID: Int? =null,
        @SerializedName("OrganizationUnitName") val organizationUnitName: String? =null,
        val MISACode: String? =null,
        @SerializedName("ParentID") val parentID: String? =null,
        @SerializedName("ParentName") val parentName: String? =null,
        val BusinessRegistrationCode: String? =null,
        val DateOfIssue: String? =null,
        val PlaceOfIssue: String? =null,
        @SerializedName("Address") val address: String? =null,
        @SerializedName("IsParent") var isParent: Any? = false,
        val IsProduce: Any? = false,
        val IsSupport: Any? = false,
        val IsBusiness: Any? = false,
        val QuantityEmployee: Int? = 0,
        val IsUpdateStatusChild: Boolean? = false,
        @SerializedName("TenantID") val tenantID: String? =null,
        @SerializedName("CreatedDate") val createdDate: String? =null,
        @SerializedName("State") val state: Int? = 0,
        var selected: Boolean = false,
        var ListRole: String? =null,
        var IsCompleted: Boolean? =null,
        var MISAEntityState: Int? =null
)
