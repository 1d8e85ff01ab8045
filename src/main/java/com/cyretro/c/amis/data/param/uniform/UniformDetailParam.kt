package com.cyretro.c.amis.data.param.uniform

import com.google.gson.annotations.SerializedName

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
    @SerializedName("EmployeeID") var employeeID: Int? = null,

    /**
     * id mẫu đồng phục
     */
    @SerializedName("UniformID") var uniformID: Int? = null,

    /**
     * lấy thông tin hiển thị ở các form thêm mới, chi tiết
     */
    var IsGetLayoutConfig: Boolean? = null,

    @SerializedName("UniformPeriodID") var uniformPeriodID: Int? = null,

    // The MISA endpoint's fields: the employee and the uniform record
    @SerializedName("UserID") var userID: Int? = null,
    @SerializedName("DocumentID") var documentId: Int? = null
)
