package com.cyretro.c.amis.data.entities.salary

/**
 * Param đã đọc tất cả phản hồi
 */
data class ReadAllFeedbackParam(
    var SalaryID: Int? = null,
    var EmployeeID: Int? = null
)
