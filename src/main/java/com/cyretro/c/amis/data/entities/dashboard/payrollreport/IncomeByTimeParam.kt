package com.cyretro.c.amis.data.entities.dashboard.payrollreport

/**
 * Tham số khi lấy dữ liệu báo cáo tổng quan thu nhập
 */
data class IncomeByTimeParam(
    //Từ ngày
    var FromDate : String? = null,

    //Có lấy vị trí đã ngừng sử dụng không
    var InactiveJobPosition : Boolean = false,

    //Có lấy bộ phận đã ngừng sử dụng không
    var InactiveOrganizationUnit : Boolean = false,

    //Danh sách vị trí lọc
    var JobPositionIDs : String? = null,

    //ID đơn vị lọc
    var OrganizationUnitID : Int? = null,

    //Đến ngày
    var ToDate : String? = null,

    //Loại báo cáo
    var ReportType: Int? = null,

    //Số năm lấy dữ liệu
    var TotalYear: Int? = null,

    //Năm lấy dữ liệu
    var Year : Int? = null
)
