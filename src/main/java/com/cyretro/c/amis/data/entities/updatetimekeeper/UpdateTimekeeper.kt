/*
 * Holds one timekeeping update record that Gson maps to and from JSON: its shift, approver,
 * check-in and check-out times, notes and workflow step, plus a few local flags.
 */
package com.cyretro.c.amis.data.entities.updatetimekeeper

import com.google.gson.annotations.SerializedName

import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.Note

data class UpdateTimekeeper(
    @SerializedName("JobTitleID") var jobTitleID:Int? = null,
    @SerializedName("JobTitleName") var jobTitleName:String? = null,
    @SerializedName("UpdateTimekeeperID") var updateTimekeeperID:Int? = null,
    @SerializedName("EmployeeID") var employeeID: Int? = null,
    @SerializedName("ApprovalToID") var approvalToID: Int? = null,
    @SerializedName("ApprovalName") var approvalName: String? = null,
    @SerializedName("Status") var status:Int? = null,
    @SerializedName("Description") var description: String? = null,
    @SerializedName("ExplanationDate") var explanationDate: String? = null,
    @SerializedName("WorkingShiftID") var workingShiftID: Int? = null,
    @SerializedName("WorkingShiftName") var workingShiftName:String? = null,
    @SerializedName("Time") var time: String? = null,
    @SerializedName("EmployeeName") var employeeName: String? = null,
    @SerializedName("FullName") var fullName: String? = null,
    @SerializedName("EmployeeCode") var employeeCode: String? = null,
    @SerializedName("TenantID") var tenantID: String? = null,
    @SerializedName("OrganizationUnitID") var organizationUnitID:Int? = null,
    @SerializedName("OrganizationUnitName") var organizationUnitName:String? = null,
    @SerializedName("JobPositionName") var jobPositionName:String? = null,
    @SerializedName("JobPositionID") var jobPositionID:Int? = null,

    var IsChangeDescription:Boolean? = null,
    @SerializedName("ApplyDate") var applyDate: String? = null,
    @SerializedName("Reason") var reason: String? = null,
    @SerializedName("CheckInStartTime") var checkInStartTime: String? = null,
    @SerializedName("CheckOutBreakTime") var checkOutBreakTime: String? = null,
    @SerializedName("CheckInBreakTime") var checkInBreakTime: String? = null,
    @SerializedName("CheckOutEndTime") var checkOutEndTime: String? = null,
    var isSelect:Boolean = false,
    @SerializedName("Notes") var notes: ArrayList<Note>? = ArrayList(),
    var isTypeOfMe:Boolean = false,
    @SerializedName("IsProcess") var isProcess:Any? = null,
    @SerializedName("Step") var step:Int? = null,
    @SerializedName("NextStep") var nextStep: Int? = null

) {
}
