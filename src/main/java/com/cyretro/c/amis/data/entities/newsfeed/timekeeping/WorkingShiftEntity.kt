/*
 * Holds one working shift mapped to and from JSON by Gson: its start and end times, check-in
 * windows, break settings and audit fields, all nullable strings or untyped values, plus two local
 * selection flags.
 */
package com.cyretro.c.amis.data.entities.newsfeed.timekeeping

import com.google.gson.annotations.SerializedName

data class WorkingShiftEntity(
    @SerializedName("WorkingShiftID") var workingShiftID: Int ?= null,
    @SerializedName("WorkingShiftCode") var workingShiftCode: String ?= null,
    @SerializedName("WorkingShiftName") var workingShiftName: String ?= null,
    @SerializedName("StartTime") var startTime: String ?= null,
    @SerializedName("EndTime") var endTime: String ?= null,
    @SerializedName("CheckStartTime") var checkStartTime: Any ?= null,
    @SerializedName("CheckEndTime") var checkEndTime: Any ?= null,
    @SerializedName("StartTimeInFrom") var startTimeInFrom: String ?= null,
    @SerializedName("StartTimeInTo") var startTimeInTo: String?= null,
    var EndTimeInFrom: String ?= null,
    var EndTimeInTo: String ?= null,
    @SerializedName("IsBreakTime") var isBreakTime: Any ?= null,
    @SerializedName("StartBreakTime") var startBreakTime: String ?= null,
    @SerializedName("EndBreakTime") var endBreakTime: String ?= null,
    @SerializedName("CheckBreakTimeOut") var checkBreakTimeOut: Any ?= null,
    @SerializedName("CheckBreakTimeIn") var checkBreakTimeIn: Any ?= null,
    @SerializedName("BreakTimeOutFrom") var breakTimeOutFrom: String ?= null,
    @SerializedName("BreakTimeInTo") var breakTimeInTo: String ?= null,
    var IsAllowLateInEarlyOut: Any ?= null,
    var LateInTime: String ?= null,
    var EarlyOutTime: String ?= null,
    var WorkingHour: String ?= null,
    @SerializedName("WorkingRate") var workingRate: String ?= null,
    @SerializedName("TenantID") var tenantID: String ?= null,
    @SerializedName("ModifiedDate") var modifiedDate: String ?= null,
    @SerializedName("ModifiedBy") var modifiedBy: String ?= null,
    @SerializedName("CreatedDate") var createdDate: String ?= null,
    @SerializedName("CreatedBy") var createdBy: String ?= null,
    @SerializedName("EditVersion") var editVersion: String ?= null,
    var isSelectedWorkShift: Boolean = false
) {
    // Declared in the body rather than the constructor, so unlike isSelectedWorkShift it is left
    // out of equals, hashCode, copy and toString.
    var isSelected : Boolean = false
}
