/*
 * Holds one shift-registration record read from JSON through Gson. Deadline, FromDate and ToDate
 * stay raw strings, with no date parsing here.
 */
package com.cyretro.c.amis.data.entities.shift

import com.google.gson.annotations.SerializedName

data class RegisterShift(
    @SerializedName("OrganizationUnitName") var organizationUnitName: String? = null,
    @SerializedName("Deadline") var deadline: String? = null,
    @SerializedName("FromDate") var fromDate: String? = null,
    @SerializedName("ToDate") var toDate: String? = null,
    @SerializedName("RegisterShiftID") var registerShiftID: Int? = null,
    @SerializedName("OrganizationUnitID") var organizationUnitID: Int? = null,
    @SerializedName("AcceptRegister") var acceptRegister: Int? = null,
    @SerializedName("Status") var status: Int? = null,
    var OwnerID: Int? = null,
    @SerializedName("UnRegister") var unRegister: Double? = null,
    @SerializedName("Register") var register: Double? = null
)
