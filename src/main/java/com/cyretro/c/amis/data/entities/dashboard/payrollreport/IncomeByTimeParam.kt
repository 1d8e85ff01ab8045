package com.cyretro.c.amis.data.entities.dashboard.payrollreport

import com.google.gson.annotations.SerializedName

/**
 * Tham số khi lấy dữ liệu báo cáo tổng quan thu nhập
 */
data class IncomeByTimeParam(
    //Từ ngày
    @SerializedName("FromDate") var fromDate : String? = null,

    //Có lấy vị trí đã ngừng sử dụng không
    var InactiveJobPosition : Boolean = false,

    //Có lấy bộ phận đã ngừng sử dụng không
    var InactiveOrganizationUnit : Boolean = false,

    //Danh sách vị trí lọc
    var JobPositionIDs : String? = null,

    //ID đơn vị lọc
    @SerializedName("OrganizationUnitID") var organizationUnitID : Int? = null,

    //Đến ngày
    @SerializedName("ToDate") var toDate : String? = null,

    //Loại báo cáo
    @SerializedName("ReportType") var reportType: Int? = null,

    //Số năm lấy dữ liệu
    var TotalYear: Int? = null,

    //Năm lấy dữ liệu
    @SerializedName("Year") var year : Int? = null
)
