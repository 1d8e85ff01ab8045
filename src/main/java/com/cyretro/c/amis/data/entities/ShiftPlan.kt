/*
 * Holds one shift plan entry mapped by Gson, with employee, organization unit and day fields, and
 * the assigned shifts as both WorkingShift objects and ID and name strings.
 */
package com.cyretro.c.amis.data.entities

import com.google.gson.annotations.SerializedName

import com.cyretro.c.amis.data.entities.shift.WorkingShift

class ShiftPlan {
    /**
     * Typed Any?, so Gson fills it with whatever JSON value arrives, such as a string, number or
     * map.
     */
    @SerializedName("CreatedBy") var createdBy : Any? = null
    @SerializedName("CreatedDate") var createdDate : String? = null
    @SerializedName("EmployeeID") var employeeID : Any? = null
    @SerializedName("EmployeeName") var employeeName : Any? = null
    @SerializedName("EmployeeCode") var employeeCode : Any? = null
    /**
     * Unannotated, so Gson uses the property name itself as the JSON key.
     */
    var ShiftPlanEmployeeID : Int? = null
    @SerializedName("TenantID") var tenantID : String? = null
    @SerializedName("ShiftPlanDay") var shiftPlanDay : String? = null
    @SerializedName("OrganizationUnitID") var organizationUnitID : Int? = null
    @SerializedName("ModifiedDate") var modifiedDate : String? = null
    @SerializedName("ModifiedBy") var modifiedBy : Any? = null
    @SerializedName("State") var state : Int? = null
    var OldData : Any? = null
    var PassWarningCode : Any? = null
    @SerializedName("EditVersion") var editVersion : Any? = null
    /**
     * Gson writes this field through reflection despite the private setter. Other code can only
     * read it or change the list's contents.
     */
    @SerializedName("WorkingShift") var workingShift : ArrayList<WorkingShift>? = null
        private set
    @SerializedName("WorkingShiftIDs") var workingShiftIDs : String? = null
    @SerializedName("WorkingShiftNames") var workingShiftNames : String? = null
}
