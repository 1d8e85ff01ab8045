package com.cyretro.c.amis.data.entities.dashboard.payrollreport

/**
 * Tham số khi lấy dữ liệu báo cáo tổng quan cơ cấu thu nhập của nhân viên
 */
data class IncomeStructureParam(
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

    //Số khoản ở cơ cấu thu nhập hiển thị trong báo cáo
    var ValueDisplay : Int = 10
)
