package com.cyretro.c.amis.data.entities.newsfeed.timekeeping

import com.google.gson.annotations.SerializedName

/**
 * Each count is stored as given and may be null. Nothing here derives TotalLeaveDay or
 * RemainLeaveDay from the other fields, so they can disagree. Equality is by identity.
 */
class AttendanceStatistic(

   // Ngày phép năm trước chuyển sang
    @SerializedName("LastYearTransferred") var lastYearTransferred: Double? = null,

    // Ngày phép năm
    @SerializedName("LeaveDayPerYear") var leaveDayPerYear: Double? = null,

    // Tổng ngày phép
    @SerializedName("TotalLeaveDay") var totalLeaveDay: Double? = null,

   // Tổng ngày phép đã sử dụng
    @SerializedName("TotalUsedLeaveDay") var totalUsedLeaveDay: Double? = null,

   // Còn lại
    @SerializedName("RemainLeaveDay") var remainLeaveDay: Double? = null,

   // Số ngày phép thâm niên
    @SerializedName("LeaveDaySeniority") var leaveDaySeniority: Double? = null,

   // Nghỉ  phép chưa đăng kí
    var UseLeaveDayNotApplication: Double? = null,

   // Nghỉ  phép đã đăng kí
    var UseLeaveDayApplication: Double? = null,

   // Ngày phép được cộng thêm
    @SerializedName("BonusLeaveDay") var bonusLeaveDay: Double? = null,

  // Đã  hoàn huỷ ngày phép
  @SerializedName("CanceledLeaveDay") var canceledLeaveDay: Double? = null,

  //  Số ngày nghỉ phép khả dụng tháng này
   @SerializedName("TotalUseLeaveDayToMonth") var totalUseLeaveDayToMonth: Double? = null,

   //  Tổng ngày nghỉ không phép
   @SerializedName("TotalAttendanceNoSalary") var totalAttendanceNoSalary: Double? = null

)
