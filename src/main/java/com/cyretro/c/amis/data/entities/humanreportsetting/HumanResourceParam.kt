package com.cyretro.c.amis.data.entities.humanreportsetting

import com.google.gson.annotations.SerializedName

/**
 * InActive defaults to false; all other fields default to null, so an unset value differs from a
 * chosen one.
 */
data class HumanResourceParam (
    @SerializedName("InActive") var inActive : Boolean =  false,//Trạng thái ngừng sử dụng
    @SerializedName("OrganizationUnitID") var organizationUnitID : String? = null, //ID đơn vị lấy dữ liệu thống kê
    @SerializedName("OrganizationUnitName") var organizationUnitName : String? = null, //Tên đơn vị lấy dữ liệu thống kê
    @SerializedName("StatisticType") var statisticType :Int? = null, //Loại hiển thị ngày tháng năm để thống kê
    var StatisticValue : String? = null, //Giá trị tham số ngày tháng năm để thống kê
    var DisplayType : Int? = null,
    var DisplayValue : Int? = null, //Giá trị điều kiện hiển thị
    @SerializedName("Key") var key : Int? = null,
    var IsRefresh : Boolean? = null,
    var IsReload : Boolean? = null
)
