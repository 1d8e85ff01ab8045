package com.cyretro.c.amis.data.entities.newsfeed.timekeeping

import com.google.gson.annotations.SerializedName

/**
 * Every figure is a nullable Double defaulting to null, so a value that is never set stays null
 * rather than becoming 0; readers must treat null apart from a real zero.
 */
data class AttendanceInfo (
    @SerializedName("TotalUseLeaveDayToMonth") var totalUseLeaveDayToMonth: Double? = null,  //tổng phép đã sử dụng đến hiện tại (theo tháng)

    @SerializedName("TotalUsedLeaveDay") var totalUsedLeaveDay: Double? = null,   //tổng phép đã sử dụng đến hiện tại (theo năm)

    @SerializedName("RemainLeaveDayToMonth") var remainLeaveDayToMonth: Double? = null, // số phép còn lại đến hiện tại (theo tháng)

    @SerializedName("TotalLeaveDay") var totalLeaveDay: Double? = null, // tổng phép năm

    var TotalLeaveDayAccomplish: Double? = null, //tổng phép đã hoàn thành đến hiện tại

    @SerializedName("LeaveDayPerYear") var leaveDayPerYear: Double? = null, // số phép/năm

    @SerializedName("RemainLeaveDay") var remainLeaveDay: Double? = null, // Số phép còn lại

    @SerializedName("LeaveDaySeniority") var leaveDaySeniority: Double? = null, // Số phép thâm niên

    var UseLeaveDayNotApplication: Double? = null, // số phép đã sử dụng mà không có đơn

    var UseLeaveDayApplication: Double? = null, // số phép đã sử dụng có đơn

    @SerializedName("BonusLeaveDay") var bonusLeaveDay: Double? = null, //  Tổng số phép được cộng đến cuối năm

    @SerializedName("CanceledLeaveDay") var canceledLeaveDay: Double? = null, // Số phép trừ ra đến cuối năm

    @SerializedName("NumRemain") var numRemain: Double? = null, //		Số phép còn lại đến cuối năm

    @SerializedName("NumLeaveCurrentYear") var numLeaveCurrentYear: Double? = null, //Số phép năm nay

    @SerializedName("TotalLeaved") var totalLeaved: Double? = null // Tổng số phép đã nghỉ
)
