package com.cyretro.c.amis.data.entities.newsfeed.timekeeping

/**
 * Every field has a default, so an instance can be built from any subset of values;
 * isSelectedWorkShift is a constructor property and does count in equality.
 */
data class WorkingShiftEntity(
    var WorkingShiftID: Int ?= null,
    var WorkingShiftCode: String ?= null,
    var WorkingShiftName: String ?= null,
    var StartTime: String ?= null,
    var EndTime: String ?= null,
    var CheckStartTime: Any ?= null,
    var CheckEndTime: Any ?= null,
    var StartTimeInFrom: String ?= null,
    var StartTimeInTo: String?= null,
    var EndTimeInFrom: String ?= null,
    var EndTimeInTo: String ?= null,
    var IsBreakTime: Any ?= null,
    var StartBreakTime: String ?= null,
    var EndBreakTime: String ?= null,
    var CheckBreakTimeOut: Any ?= null,
    var CheckBreakTimeIn: Any ?= null,
    var BreakTimeOutFrom: String ?= null,
    var BreakTimeInTo: String ?= null,
    var IsAllowLateInEarlyOut: Any ?= null,
    var LateInTime: String ?= null,
    var EarlyOutTime: String ?= null,
    var WorkingHour: String ?= null,
    var WorkingRate: String ?= null,
    var TenantID: String ?= null,
    var ModifiedDate: String ?= null,
    var ModifiedBy: String ?= null,
    var CreatedDate: String ?= null,
    var CreatedBy: String ?= null,
    var EditVersion: String ?= null,
    var isSelectedWorkShift: Boolean = false
) {
    /**
     * Declared outside the constructor, so equals, hashCode, toString and copy ignore it, and a
     * copy always starts with false.
     */
    var isSelected : Boolean = false
}
