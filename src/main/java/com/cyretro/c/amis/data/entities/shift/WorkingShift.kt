/*
 * Holds one working shift decoded by Gson, which maps each PascalCase JSON key onto a mutable
 * camelCase property.
 */
package com.cyretro.c.amis.data.entities.shift

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin emits a no-argument constructor, and absent keys leave
 * isSelected false and employees an empty list.
 */
data class WorkingShift (
        @SerializedName("EndTime") var endTime:String? = null,
        @SerializedName("ShiftDay") var shiftDay: String? = null,
        @SerializedName("StartTime") var startTime: String? = null,
        @SerializedName("WorkingShiftID") var workingShiftID: Int? = null,
        @SerializedName("WorkingShiftCode") var workingShiftCode: String? = null,
        @SerializedName("WorkingShiftName") var workingShiftName: String? = null,
        @SerializedName("IsSelected") var isSelected: Boolean? = false,
        @SerializedName("Employees") var employees: ArrayList<Employee> = arrayListOf()


)
