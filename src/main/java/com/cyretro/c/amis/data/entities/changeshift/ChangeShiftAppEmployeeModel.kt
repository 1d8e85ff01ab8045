/*
 * Holds one shift-change request record as Gson reads it from and writes it to JSON. Every value
 * is a public mutable property that callers set and read directly. Properties declared in the
 * class body are still read and written by Gson. However, only the constructor parameters take
 * part in the generated equals, hashCode, copy and toString.
 */
package com.cyretro.c.amis.data.entities.changeshift

import com.google.gson.annotations.SerializedName

import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.Note

/**
 * Every constructor parameter has a default, so Kotlin also emits a no-argument constructor.
 * Through it, Gson keeps these defaults for any key missing from the JSON.
 */
data class ChangeShiftAppEmployeeModel(
        @SerializedName("JobTitleID") var jobTitleID: Int? = null,
        @SerializedName("JobTitleName") var jobTitleName: String? = null,
        @SerializedName("CreatedBy") var createdBy: String? = null,
        @SerializedName("ModifiedBy") var modifiedBy: String? = null,
        @SerializedName("State") var state: Int? = null,
        @SerializedName("OrganizationUnitID") var organizationUnitID: Int? = null,
        @SerializedName("ChangeShiftID") var changeShiftID: Int? = null,
        @SerializedName("EmployeeID") var employeeID: Int? = null,
        @SerializedName("ApprovalToID") var approvalToID: Int? = null,
        @SerializedName("ApprovalName") var approvalName: String? = null,
        @SerializedName("Status") var status: Int? = null,
        @SerializedName("EmployeeName") var employeeName: String? = null,
        @SerializedName("OrganizationUnitName") var organizationUnitName: String? = null,
        @SerializedName("JobPositionID") var jobPositionID: Int? = null,
        @SerializedName("JobPositionName") var jobPositionName: String? = null,
        @SerializedName("WorkingShiftIDFrom") var workingShiftIDFrom: Int? = null,
        @SerializedName("WorkingShiftCodeFrom") var workingShiftCodeFrom: String? = null,
        @SerializedName("WorkingShiftNameFrom") var workingShiftNameFrom: String? = null,
        @SerializedName("WorkingShiftIDTo") var workingShiftIDTo: Int? = null,
        @SerializedName("WorkingShiftCodeTo") var workingShiftCodeTo: String? = null,
        @SerializedName("WorkingShiftNameTo") var workingShiftNameTo: String? = null,
        @SerializedName("Reason") var reason: String? = null,
        @SerializedName("EmployeeIDChange") var employeeIDChange: Any? = null,
        @SerializedName("EmployeeNameChange") var employeeNameChange: String? = null,
        @SerializedName("Notes") var notes: ArrayList<Note>? = ArrayList(),
        var IsChangeApprover: Boolean? = null,
        var ReasonReject: String? = null,
        @SerializedName("IsEmployeeApp") var isEmployeeApp: Boolean? = null,
        var IsChangeDescription: Boolean? = null,
        @SerializedName("EmployeeCode") var employeeCode: String? = null,
        var RejectReason: String? = null,
        @SerializedName("TenantID") var tenantID: String? = null,
        @SerializedName("CreatedDate") var createdDate: String? = null,
        @SerializedName("ModifiedDate") var modifiedDate: String? = null,
        @SerializedName("EditVersion") var editVersion: String? = null,
        var OldData: Any? = null,
        var PassWarningCode: Any? = null,
        @SerializedName("RequestDate") var requestDate: String? = null,
        @SerializedName("WorkingDate") var workingDate: String? = null,
        @SerializedName("ChangeDate") var changeDate: String? = null,
        @SerializedName("Description") var description: String? = null,
        @SerializedName("FromDate") var fromDate: String? = null,
        @SerializedName("ToDate") var toDate: String? = null,
        var ChangeData: Any? = null


){
    // Because these body properties are outside the primary constructor, two instances that differ
    // only here still compare equal, and copy() resets them to these initial values.
    @SerializedName("IsProcess") var isProcess:Any?=null
    @SerializedName("NextStep") var nextStep:Int?=null
    @SerializedName("Step") var step:Int?=null
    var changeShiftTime:String?=null
    var currentShiftTime:String?=null
    var isSelected:Boolean?=false
    // Unlike the other flags, this one is non-null and defaults to false.
    var isTypeOfMe: Boolean=false
}
