/*
 * Holds the logged-in user's details for the contact app, filled from JSON by Gson, with every
 * property mutable, nullable and null by default.
 */
package com.cyretro.c.amis.data.entities.contact

import com.google.gson.annotations.SerializedName

class UserInfoLoginContactApp(
    @SerializedName("UserID") var userID: String? = null,
    @SerializedName("TenantID") var tenantID: String? = null,
    @SerializedName("UserName") var userName: String? = null,
    @SerializedName("FullName") var fullName: String? = null,
    @SerializedName("TenantCode") var tenantCode: String? = null,
    var MISACode: String? = null,
    @SerializedName("Email") var email: String? = null,
    @SerializedName("Mobile") var mobile: String? = null,
    @SerializedName("JobPositionName") var jobPositionName: String? = null,
    @SerializedName("EmployeeCode") var employeeCode: String? = null,
    var LastestUpdateDataTime: String? = null,
    var AvatarTemplate: String? = null,
    @SerializedName("ConnectAppCode") var connectAppCode: String? = null,
    @SerializedName("UserOptions") var userOptions: Any? = null,
    @SerializedName("OrganizationUnitID") var organizationUnitID: String? = null,
    @SerializedName("OrganizationUnitName") var organizationUnitName: String? = null,
    var TenantOptions: Any? = null
) {
}
