package com.cyretro.c.amis.data.entities

/**
 * Every option defaults to null, so an option that was never set reads as null.
 */
data class CnBUserOptionObject(
    var UpdateTimekeepingEmployee: ChildApplication? = null,
    var SoonlateEmployee: ChildApplication? = null,
    var ChangeShiftEmployee: ChildApplication? = null,
    var MissionAllowanceEmployee: ChildApplication? = null,
    var OvertimeEmployee: ChildApplication? = null,
    var AttendanceEmployee: ChildApplication? = null
)
