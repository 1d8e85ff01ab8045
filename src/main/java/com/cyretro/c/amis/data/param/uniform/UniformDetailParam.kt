package com.cyretro.c.amis.data.param.uniform

/**
 * Every field is nullable and defaults to null, so a no-argument instance leaves all values unset.
 */
data class UniformDetailParam(
    /**
     * Mã phân hệ sử dụng
     */
    var SubsystemCode: String? = null,

    /**
     * id nhân viên
     */
    var EmployeeID: Int? = null,

    /**
     * id mẫu đồng phục
     */
    var UniformID: Int? = null,

    /**
     * lấy thông tin hiển thị ở các form thêm mới, chi tiết
     */
    var IsGetLayoutConfig: Boolean? = null,

    var UniformPeriodID: Int? = null
)
