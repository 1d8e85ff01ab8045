package com.cyretro.c.amis.data.entities.contactprofile

/**
 * Lịch sử kinh nghiệm
 */
data class EmployeeExperience(
    /**
     * Ngày bắt đầu
     */
    var FromDate: String? = null,
    /**
     * Ngày kết thúc
     */
    var ToDate: String? = null,
    /**
     * Tên công ty
     */
    var CompanyName: String? = null,
    /**
     * Chức vụ
     */
    var JobPosition: String? = null,
    /**
     * Mô tả
     */
    var Description: String? = null,
    /**
     * Ghi chú
     */
    var Note: String? = null,
    /**
     * Lương
     */
    var Salary: Double? = null,


    )
