package com.cyretro.c.amis.data.entities.dashboard.payrollreport

/**
 * Tham số khi lấy dữ liệu báo cáo tổng quan thu nhập theo bộ phận
 */
data class IncomeByUnitParam(
    //Từ ngày
    var FromDate : String? = null,

    //Có lấy vị trí đã ngừng sử dụng không
    var InactiveJobPosition : Boolean = false,

    //Có lấy bộ phận đã ngừng sử dụng không
    var InactiveOrganizationUnit : Boolean = false,

    //ID đơn vị lọc
    var OrganizationUnitID  : Int? = null,

    //Danh sách vị trí lọc
    var JobPositionIDs : String? = null,

    //Đến ngày
    var ToDate : String? = null,

    //Hiển thị bao nhiêu đơn vị
    var ValueDisplay : Int = 5
)
