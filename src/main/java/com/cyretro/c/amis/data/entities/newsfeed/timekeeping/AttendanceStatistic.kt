package com.cyretro.c.amis.data.entities.newsfeed.timekeeping

/**
 * Each count is stored as given and may be null. Nothing here derives TotalLeaveDay or
 * RemainLeaveDay from the other fields, so they can disagree. Equality is by identity.
 */
class AttendanceStatistic(

   // Ngày phép năm trước chuyển sang
    var LastYearTransferred: Double? = null,

    // Ngày phép năm
    var LeaveDayPerYear: Double? = null,

    // Tổng ngày phép
    var TotalLeaveDay: Double? = null,

   // Tổng ngày phép đã sử dụng
    var TotalUsedLeaveDay: Double? = null,

   // Còn lại
    var RemainLeaveDay: Double? = null,

   // Số ngày phép thâm niên
    var LeaveDaySeniority: Double? = null,

   // Nghỉ  phép chưa đăng kí
    var UseLeaveDayNotApplication: Double? = null,

   // Nghỉ  phép đã đăng kí
    var UseLeaveDayApplication: Double? = null,

   // Ngày phép được cộng thêm
    var BonusLeaveDay: Double? = null,

  // Đã  hoàn huỷ ngày phép
  var CanceledLeaveDay: Double? = null,

  //  Số ngày nghỉ phép khả dụng tháng này
   var TotalUseLeaveDayToMonth: Double? = null,

   //  Tổng ngày nghỉ không phép
   var TotalAttendanceNoSalary: Double? = null

)
