package com.cyretro.c.amis.data.entities.timesheet

import com.cyretro.c.amis.customview.recycleviews.BaseEntity

/**
 * Every parameter defaults to null, so Kotlin also emits a no-argument constructor.
 */
data class ContentTimeSheetEntity(
    var DayType: Int? = null,
    var EndTime: String? = null,
    var Working: Double? = null,
    var StartTime: String? = null,
    var TotalLeave: Double? = null,
    var WorkStatus: Int? = null,
    var WorkingRate: Double? = null,
    var WorkingRateHoliday: Double? = null,
    var EndBreakTime: String? = null,
    var CheckEndTime: String? = null,
    var RequieCheckIn: Int? = null,
    var TotalOvertime: String? = null,
    var CheckStartTime: String? = null,
    var OvertimeDetail: String? = null,
    var StartBreakTime: String? = null,
    var WorkingShiftID: Int? = null,
    var LastInBreakTime: Int? = null,
    var WorkingShiftCode: String?= null,
    var WorkingShiftName: String?= null,
    var CheckBreakTimeEnd: String? = null,
    var FirstOutBreakTime: Int? = null,
    var CheckBreakTimeStart: String? = null,
    var FirstOutTime: Int? = null,
    var LastInTime: Int? = null,
    var TotalMissionAllowance: Double? = null,
    var AttendanceTypeName: String? = null
) : BaseEntity() {
    /**
     * Declared in the body rather than the constructor, so these three fields are left out of
     * equals, hashCode, copy and toString; two entries differing only here compare equal.
     */
    var TimeSheetEntity: TimeSheetEntity? = null
    var isSelect : Boolean = false
    var isTimeSheetSummaryType: Boolean = false
}
