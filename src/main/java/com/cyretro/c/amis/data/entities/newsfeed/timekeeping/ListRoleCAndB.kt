package com.cyretro.c.amis.data.entities.newsfeed.timekeeping

/**
 * One nullable String per area named in the trailing comments. Each stays null until set, so
 * readers must handle a missing value.
 */
data class ListRoleCAndB(
    var Overview: String? = null, //tổng quát
    var Employee: String? = null, //nhân viên
    var ShiftList: String? = null, //danh sách ca
    var TimeSheetData: String? = null, //dữ liệu chấm công
    var TimeSheetRules: String? = null, //luật chấm công
    var ShiftAssignmentSynthentic: String? = null, //phân ca tổng hợp
    var ShiftAssignmentDetail: String? = null, //phân ca chi tiết
    var RequestApprovedProcess: String? = null, //quy trình phê duyệt yêu cầu
    var RequestManagement: String? = null, //quản lý yêu cầu
    var OverTime: String? = null, //làm thêm ngoài giờ
    var Report: String? = null, //báo cáo
    var Attendance: String? = null, //chấm công
    var User: String? = null, //người dùng
    var Role: String? = null, //vai trò
    var System: String? = null, //hệ thống

    )
