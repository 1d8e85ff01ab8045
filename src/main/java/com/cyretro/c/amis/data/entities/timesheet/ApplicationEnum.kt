/*
 * Lists six application kinds, each bound to a fixed key string held in value.
 */
package com.cyretro.c.amis.data.entities.timesheet

/**
 * value is separate from the constant's name, so renaming a constant keeps its key;
 * UpdateTimeKeeper's key spells Timekeeper differently.
 */
enum class ApplicationEnum(val value: String) {
    Attendance("ApplicationRules_ApplicationUsed_Attendance_Check"),
    LateInEarlyOut("ApplicationRules_ApplicationUsed_LateInEarlyOut_Check"),
    OverTime("ApplicationRules_ApplicationUsed_OverTime_Check"),
    MissionAllowance("ApplicationRules_ApplicationUsed_MissionAllowance_Check"),
    UpdateTimeKeeper("ApplicationRules_ApplicationUsed_UpdateTimekeeper_Check"),
    ChangeShift("ApplicationRules_ApplicationUsed_ChangeShift_Check")

}
