/*
 * Holds optional filter values for a request body that Gson turns into JSON under PascalCase keys,
 * so a caller sets only the filters it needs and leaves the others null.
 */
package com.cyretro.c.amis.data.param

import com.google.gson.annotations.SerializedName

data class CustomParamCAB(
    @SerializedName("EmployeeID") var employeeID: Int?= null,
    var IsApprover: Boolean? = null,
    @SerializedName("Status") var status: Int? = null,
    @SerializedName("Year") var year: Int? = null,
    var IsApproved: Boolean? = null,
    var IsForward: Boolean? = false,
    var IsForwarded: Boolean? = false,
    var ListUserGroupID: String? = null,
    var ListValueFilter: String? = null,
    @SerializedName("UserID") var userID: String? = null,
    @SerializedName("FromDate") var fromDate: String? = null,
    @SerializedName("ToDate") var toDate: String? = null,
    @SerializedName("Type") var type: Int? = null,
    @SerializedName("OrganizationUnitID") var organizationUnitID: Int? = null,
    @SerializedName("IsApproval") var isApproval: Boolean? = null,
    @SerializedName("IsForwardAndCanceled") var isForwardAndCanceled: Boolean? = null,
    @SerializedName("IsListAc") var isListAc: Boolean? = null,
    @SerializedName("JobPositionID") var jobPositionID: String? = null
)
