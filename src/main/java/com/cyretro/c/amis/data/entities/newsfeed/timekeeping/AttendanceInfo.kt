package com.cyretro.c.amis.data.entities.newsfeed.timekeeping

/**
 * Every figure is a nullable Double defaulting to null, so a value that is never set stays null
 * rather than becoming 0; readers must treat null apart from a real zero.
 */
data class AttendanceInfo (
    var TotalUseLeaveDayToMonth: Double? = null,  //tổng phép đã sử dụng đến hiện tại (theo tháng)

    var TotalUsedLeaveDay: Double? = null,   //tổng phép đã sử dụng đến hiện tại (theo năm)

    var RemainLeaveDayToMonth: Double? = null, // số phép còn lại đến hiện tại (theo tháng)

    var TotalLeaveDay: Double? = null, // tổng phép năm

    var TotalLeaveDayAccomplish: Double? = null, //tổng phép đã hoàn thành đến hiện tại

    var LeaveDayPerYear: Double? = null, // số phép/năm

    var RemainLeaveDay: Double? = null, // Số phép còn lại

    var LeaveDaySeniority: Double? = null, // Số phép thâm niên

    var UseLeaveDayNotApplication: Double? = null, // số phép đã sử dụng mà không có đơn

    var UseLeaveDayApplication: Double? = null, // số phép đã sử dụng có đơn

    var BonusLeaveDay: Double? = null, //  Tổng số phép được cộng đến cuối năm

    var CanceledLeaveDay: Double? = null, // Số phép trừ ra đến cuối năm

    var NumRemain: Double? = null, //		Số phép còn lại đến cuối năm

    var NumLeaveCurrentYear: Double? = null, //Số phép năm nay

    var TotalLeaved: Double? = null // Tổng số phép đã nghỉ
)
