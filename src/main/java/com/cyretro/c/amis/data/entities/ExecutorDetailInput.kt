/*
 * Holds one executor's profile record for Gson to read from or write to JSON. Each property is a
 * nullable var that defaults to null, so a key missing from the JSON leaves that property null,
 * and the record can be filled or edited one field at a time.
 */
package com.cyretro.c.amis.data.entities

import com.google.gson.annotations.SerializedName

/**
 * Annotated properties map PascalCase JSON keys to camelCase names, while unannotated ones such as
 * MISAID or __vKeyValue use their Kotlin name as the key. Numeric fields are Double, so a JSON
 * value of 2 is read as 2.0.
 */
data class ExecutorDetailInput(
    @SerializedName("Email") var email: String? = null,
    @SerializedName("State") var state: Double? = null,
    @SerializedName("Avatar") var avatar: String? = null,
    @SerializedName("Gender") var gender: String? =null,
    var IsUser: Boolean? = null,
    var MISAID: String? = null,
    @SerializedName("Mobile") var mobile: String? = null,
    @SerializedName("RoleID") var roleID: String? = null,
    @SerializedName("Status") var status: Double? = null,
    @SerializedName("UserID") var userID: String? = null,
    @SerializedName("Address") var address: String? = null,
    @SerializedName("Birthday") var birthday: String? = null,
    @SerializedName("FullName") var fullName: String? = null,
    @SerializedName("RoleName") var roleName: String? = null,
    @SerializedName("TenantID") var tenantID: String? = null,
    @SerializedName("OfficeEmail") var officeEmail : String? = null,
    var MISAIDEmail : String? = null,
    @SerializedName("JobPositionName") var jobPositionName: String? = null,
    @SerializedName("Description") var description : String? = null,
    var TotalMember: Double? = null,
    @SerializedName("UserGroupID") var userGroupID : Double? = null,
    var __vKeyValue : String? = null,
    var UserGroupName : String? = null,
    var __multiSelected : Boolean? = null,
    @SerializedName("JobPositionID") var jobPositionID: String? = null,
    @SerializedName("JobGroupID") var jobGroupID: String? = null,
    @SerializedName("JobTitleID") var jobTitleID: String? = null
)
