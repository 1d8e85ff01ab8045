package com.cyretro.c.amis.data.entities.salary

import com.google.gson.annotations.SerializedName

/**
 * Param đã đọc tất cả phản hồi
 */
data class ReadAllFeedbackParam(
    @SerializedName("SalaryID") var salaryID: Int? = null,
    @SerializedName("EmployeeID") var employeeID: Int? = null
)
