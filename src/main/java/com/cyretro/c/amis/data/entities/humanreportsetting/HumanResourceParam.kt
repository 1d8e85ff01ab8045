package com.cyretro.c.amis.data.entities.humanreportsetting

/**
 * InActive defaults to false; all other fields default to null, so an unset value differs from a
 * chosen one.
 */
data class HumanResourceParam (
    var InActive : Boolean =  false,//Trạng thái ngừng sử dụng
    var OrganizationUnitID : String? = null, //ID đơn vị lấy dữ liệu thống kê
    var OrganizationUnitName : String? = null, //Tên đơn vị lấy dữ liệu thống kê
    var StatisticType :Int? = null, //Loại hiển thị ngày tháng năm để thống kê
    var StatisticValue : String? = null, //Giá trị tham số ngày tháng năm để thống kê
    var DisplayType : Int? = null,
    var DisplayValue : Int? = null, //Giá trị điều kiện hiển thị
    var Key : Int? = null,
    var IsRefresh : Boolean? = null,
    var IsReload : Boolean? = null
)
