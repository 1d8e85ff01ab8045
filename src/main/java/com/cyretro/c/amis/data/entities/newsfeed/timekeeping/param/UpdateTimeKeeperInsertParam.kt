/*
 * Holds one timekeeping update record as a flat set of mutable properties that Gson maps to and
 * from JSON under the PascalCase keys given in each SerializedName annotation. Because every
 * constructor parameter has a default, an instance can be created empty and filled field by field.
 */
package com.cyretro.c.amis.data.entities.newsfeed.timekeeping.param

import com.google.gson.annotations.SerializedName

import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.Note

/**
 * All properties except isEmployeeApp default to null, and isEmployeeApp defaults to true. Date
 * has no annotation, so Gson uses the property name itself as its key. isProcess is typed Any, so
 * on reading Gson fills it with its own generic types. A JSON number, for example, becomes a
 * Double. The generated copy is shallow, so a copy shares the same notes list.
 */
data class UpdateTimeKeeperInsertParam (
    @SerializedName("JobTitleID") var jobTitleID: Int? = null,
    @SerializedName("JobTitleName") var jobTitleName: String? =null,
    @SerializedName("ApplyDate") var applyDate: String? = null,
    @SerializedName("ApprovalName") var approvalName: String? = null,
    @SerializedName("ApprovalToID") var approvalToID: Int? = null,
    @SerializedName("CheckInBreakTime") var checkInBreakTime: String? = null,
    @SerializedName("CheckInStartTime") var checkInStartTime: String? = null,
    @SerializedName("CheckOutBreakTime") var checkOutBreakTime: String? = null,
    @SerializedName("CheckOutEndTime") var checkOutEndTime: String? = null,
    @SerializedName("Description") var description: String? = null,
    @SerializedName("EmployeeID") var employeeID: Int? = null,
    @SerializedName("EmployeeName") var employeeName: String? = null,
    @SerializedName("ExplanationDate") var explanationDate: String? = null,
    @SerializedName("OrganizationUnitID") var organizationUnitID: Int? = null,
    @SerializedName("OrganizationUnitName") var organizationUnitName: String? = null,
    @SerializedName("Reason") var reason: String? = null,
    @SerializedName("State") var state: Int? = null,
    @SerializedName("Status") var status: Int? = null,
    @SerializedName("TenantID") var tenantID: String? = null,
    @SerializedName("Time") var time: String? = null,
    @SerializedName("UpdateTimekeeperID") var updateTimekeeperID: Int? = null,
    @SerializedName("WorkingShiftID") var workingShiftID: Int? = null,
    @SerializedName("WorkingShiftName") var workingShiftName: String? = null,
    @SerializedName("Notes") var notes: ArrayList<Note>? =null,
    @SerializedName("JobPositionID") var jobPositionID: Int? =null,
    @SerializedName("JobPositionName") var jobPositionName: String? = null,
    @SerializedName("EmployeeCode") var employeeCode: String? = null,
    @SerializedName("IsEmployeeApp") var isEmployeeApp: Boolean = true,
    @SerializedName("IsProcess") var isProcess: Any? = null,
    @SerializedName("Step") var step: Int? = null,
    @SerializedName("NextStep") var nextStep: Int? = null,
    var Date: String? = null
)
