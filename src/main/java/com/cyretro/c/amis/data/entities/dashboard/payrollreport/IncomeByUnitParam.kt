package com.cyretro.c.amis.data.entities.dashboard.payrollreport

import com.google.gson.annotations.SerializedName

/**
 * Tham số khi lấy dữ liệu báo cáo tổng quan thu nhập theo bộ phận
 */
data class IncomeByUnitParam(
    //Từ ngày
    @SerializedName("FromDate") var fromDate : String? = null,

    //Có lấy vị trí đã ngừng sử dụng không
    var InactiveJobPosition : Boolean = false,

    //Có lấy bộ phận đã ngừng sử dụng không
    var InactiveOrganizationUnit : Boolean = false,

    //ID đơn vị lọc
    @SerializedName("OrganizationUnitID") var organizationUnitID  : Int? = null,

    //Danh sách vị trí lọc
    var JobPositionIDs : String? = null,

    //Đến ngày
    @SerializedName("ToDate") var toDate : String? = null,

    //Hiển thị bao nhiêu đơn vị
    var ValueDisplay : Int = 5
)
