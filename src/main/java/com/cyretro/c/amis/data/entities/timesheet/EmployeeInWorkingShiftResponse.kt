/*
 * Holds one working shift's summary as Gson fills it from JSON by the SerializedName keys. Every
 * field is nullable and defaults to null, so a key absent from the JSON leaves its field null.
 */
package com.cyretro.c.amis.data.entities.timesheet

import com.google.gson.annotations.SerializedName

/**
 * The Count and Check fields pair up by start, end, break-out and break-in. As a data class with
 * var fields, its equals and hashCode cover all twelve properties and change if any field is
 * reassigned.
 */
data class EmployeeInWorkingShiftResponse(
    @SerializedName("WorkingShiftID") var workingShiftID:Int? =null,
    @SerializedName("WorkingShiftName") var workingShiftName: String? =null,
    @SerializedName("WorkingShiftCode") var workingShiftCode: String? =null,
    @SerializedName("TotalEmployee") var totalEmployee: Int? = null,
    @SerializedName("CountStartTime") var countStartTime: Int? =null,
    @SerializedName("CountEndTime") var countEndTime:Int? =null,
    @SerializedName("CountBreakTimeOut") var countBreakTimeOut:Int? =null,
    @SerializedName("CountBreakTimeIn") var countBreakTimeIn:Int? =null,
    @SerializedName("CheckBreakTimeIn") var checkBreakTimeIn:Boolean? =null,
    @SerializedName("CheckBreakTimeOut") var checkBreakTimeOut:Boolean? =null,
    @SerializedName("CheckEndTime") var checkEndTime:Boolean? =null,
    @SerializedName("CheckStartTime") var checkStartTime:Boolean? =null
)
