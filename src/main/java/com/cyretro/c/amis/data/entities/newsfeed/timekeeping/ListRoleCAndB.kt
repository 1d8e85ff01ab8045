package com.cyretro.c.amis.data.entities.newsfeed.timekeeping

import com.google.gson.annotations.SerializedName

/**
 * One nullable String per area named in the trailing comments. Each stays null until set, so
 * readers must handle a missing value.
 */
data class ListRoleCAndB(
    @SerializedName("Overview") var overview: String? = null, //tổng quát
    var Employee: String? = null, //nhân viên
    var ShiftList: String? = null, //danh sách ca
    @SerializedName("TimeSheetData") var timeSheetData: String? = null, //dữ liệu chấm công
    var TimeSheetRules: String? = null, //luật chấm công
    var ShiftAssignmentSynthentic: String? = null, //phân ca tổng hợp
    var ShiftAssignmentDetail: String? = null, //phân ca chi tiết
    var RequestApprovedProcess: String? = null, //quy trình phê duyệt yêu cầu
    var RequestManagement: String? = null, //quản lý yêu cầu
    var OverTime: String? = null, //làm thêm ngoài giờ
    var Report: String? = null, //báo cáo
    @SerializedName("Attendance") var attendance: String? = null, //chấm công
    @SerializedName("User") var user: String? = null, //người dùng
    @SerializedName("Role") var role: String? = null, //vai trò
    var System: String? = null, //hệ thống

    )
