/*
 * Holds six ChildApplication entries, each mapped by Gson from its own JSON key.
 */
package com.cyretro.c.amis.data.entities

import com.google.gson.annotations.SerializedName

/**
 * Every field defaults to null, so a missing key leaves it null, and by default Gson omits null
 * fields when serializing.
 */
data class CnBUserOptionObject(
    @SerializedName("UpdateTimekeepingEmployee") var updateTimekeepingEmployee: ChildApplication? = null,
    @SerializedName("SoonlateEmployee") var soonlateEmployee: ChildApplication? = null,
    @SerializedName("ChangeShiftEmployee") var changeShiftEmployee: ChildApplication? = null,
    @SerializedName("MissionAllowanceEmployee") var missionAllowanceEmployee: ChildApplication? = null,
    @SerializedName("OvertimeEmployee") var overtimeEmployee: ChildApplication? = null,
    @SerializedName("AttendanceEmployee") var attendanceEmployee: ChildApplication? = null
)
