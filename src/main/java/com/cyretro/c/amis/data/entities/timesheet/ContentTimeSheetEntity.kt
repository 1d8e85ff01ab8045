/*
 * Holds one timesheet record as Gson deserializes it. Each annotated property reads the JSON key
 * named in its @SerializedName, while WorkStatus, RequieCheckIn and TotalOvertime are matched by
 * their own property names. Every constructor property is nullable and defaults to null, and the
 * class extends BaseEntity.
 */
package com.cyretro.c.amis.data.entities.timesheet

import com.google.gson.annotations.SerializedName

import com.cyretro.c.amis.customview.recycleviews.BaseEntity

/**
 * Only the constructor properties take part in the generated equals, hashCode, copy and toString;
 * the three properties declared in the body do not.
 */
data class ContentTimeSheetEntity(
    @SerializedName("DayType") var dayType: Int? = null,
    @SerializedName("EndTime") var endTime: String? = null,
    @SerializedName("Working") var working: Double? = null,
    @SerializedName("StartTime") var startTime: String? = null,
    @SerializedName("TotalLeave") var totalLeave: Double? = null,
    var WorkStatus: Int? = null,
    @SerializedName("WorkingRate") var workingRate: Double? = null,
    @SerializedName("WorkingRateHoliday") var workingRateHoliday: Double? = null,
    @SerializedName("EndBreakTime") var endBreakTime: String? = null,
    @SerializedName("CheckEndTime") var checkEndTime: String? = null,
    var RequieCheckIn: Int? = null,
    var TotalOvertime: String? = null,
    @SerializedName("CheckStartTime") var checkStartTime: String? = null,
    @SerializedName("OvertimeDetail") var overtimeDetail: String? = null,
    @SerializedName("StartBreakTime") var startBreakTime: String? = null,
    @SerializedName("WorkingShiftID") var workingShiftID: Int? = null,
    @SerializedName("LastInBreakTime") var lastInBreakTime: Int? = null,
    @SerializedName("WorkingShiftCode") var workingShiftCode: String?= null,
    @SerializedName("WorkingShiftName") var workingShiftName: String?= null,
    @SerializedName("CheckBreakTimeEnd") var checkBreakTimeEnd: String? = null,
    @SerializedName("FirstOutBreakTime") var firstOutBreakTime: Int? = null,
    @SerializedName("CheckBreakTimeStart") var checkBreakTimeStart: String? = null,
    @SerializedName("FirstOutTime") var firstOutTime: Int? = null,
    @SerializedName("LastInTime") var lastInTime: Int? = null,
    @SerializedName("TotalMissionAllowance") var totalMissionAllowance: Double? = null,
    @SerializedName("AttendanceTypeName") var attendanceTypeName: String? = null
) : BaseEntity() {
    // Nested record read from the TimeSheetEntity key; copy() leaves it null on the new instance.
    @SerializedName("TimeSheetEntity") var timeSheetEntity: TimeSheetEntity? = null
    // Mutable flag starting false; two records that differ only in this flag or the next still
    // compare equal.
    var isSelect : Boolean = false
    var isTimeSheetSummaryType: Boolean = false
}
