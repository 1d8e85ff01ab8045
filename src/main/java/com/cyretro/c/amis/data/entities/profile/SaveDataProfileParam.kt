/*
 * Holds the profile fields sent when saving an employee's data, with Gson mapping each annotated
 * property to its capitalized JSON key. Every property is nullable and defaults to null, so a key
 * absent from the JSON leaves that property null.
 */
package com.cyretro.c.amis.data.entities.profile

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

/**
 * GroupConfigs and IsUpdateAvatar carry no annotation, so Gson uses their property names as the
 * JSON keys.
 */
data class SaveDataProfileParam(
        @SerializedName("AvatarID") var avatarID: String? = null,
        @SerializedName("EmployeeCode") var employeeCode: String? = null,
        @SerializedName("EmployeeID") var employeeID: Int? = null,
        var GroupConfigs: ArrayList<GroupConfig>? = null,
        @SerializedName("FirstName") var firstName: String? =null,
        @SerializedName("FullName") var fullName: String? = null,
        @SerializedName("JobPositionID") var jobPositionID: Int? = null,
        @SerializedName("JobPositionName") var jobPositionName: String? =null,
        @SerializedName("LastName") var lastName: String? = null,
        @SerializedName("OrganizationUnitID") var organizationUnitID: String? = null,
        @SerializedName("OrganizationUnitName") var organizationUnitName: String? =null,
        @SerializedName("State") var state: Int? = null,
        @SerializedName("TenantID") var tenantID: String? = null,
        var IsUpdateAvatar: Boolean? = null,
        @SerializedName("UserID") var userID: String? = null
)
