package com.cyretro.c.amis.data.entities.shift

/**
 * Each instance gets a fresh empty Employees list; IsSelected affects equals.
 */
data class WorkingShift (
        var EndTime:String? = null,
        var ShiftDay: String? = null,
        var StartTime: String? = null,
        var WorkingShiftID: Int? = null,
        var WorkingShiftCode: String? = null,
        var WorkingShiftName: String? = null,
        var IsSelected: Boolean? = false,
        var Employees: ArrayList<Employee> = arrayListOf()


)
