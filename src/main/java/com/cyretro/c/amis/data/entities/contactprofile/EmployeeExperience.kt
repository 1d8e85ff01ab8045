package com.cyretro.c.amis.data.entities.contactprofile

import com.google.gson.annotations.SerializedName

/**
 * Lịch sử kinh nghiệm
 */
data class EmployeeExperience(
    /**
     * Ngày bắt đầu
     */
    @SerializedName("FromDate") var fromDate: String? = null,
    /**
     * Ngày kết thúc
     */
    @SerializedName("ToDate") var toDate: String? = null,
    /**
     * Tên công ty
     */
    @SerializedName("CompanyName") var companyName: String? = null,
    /**
     * Chức vụ
     */
    @SerializedName("JobPosition") var jobPosition: String? = null,
    /**
     * Mô tả
     */
    @SerializedName("Description") var description: String? = null,
    /**
     * Ghi chú
     */
    @SerializedName("Note") var note: String? = null,
    /**
     * Lương
     */
    @SerializedName("Salary") var salary: Double? = null,


    )
