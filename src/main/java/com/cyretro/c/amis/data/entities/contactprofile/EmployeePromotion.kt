package com.cyretro.c.amis.data.entities.contactprofile

/**
 * Thăng sáp người lao động
 * @param FromDate Thăng sáp từ ngày
 * @param JobPositionName Vị trí công việc
 * @param OrganizationUnitName Phòng ban
 * @param JobLevelName Cấp bậc công việc
 * @param EmployeeGradeName Chức danh
 * @param JobTitleName Nghề nghiệp
 * @param EmployeeStatusName Trạng thái
 * @param SupervisorName Quản lý người lao động
 * @param EmployeeNatureName Loại hợp đồng
 * @param Description Chú thích
 * @param ReportToName Người quản lý trực tiếp
 */
data class EmployeePromotion(
    var FromDate: String? = null,
    var JobPositionName: String? = null,
    var OrganizationUnitName: String? = null,
    var JobLevelName: String? = null,
    var EmployeeGradeName: String? = null,
    var JobTitleName: String? = null,
    var EmployeeStatusName: String? = null,
    var SupervisorName: String? = null,
    var EmployeeNatureName: String? = null,
    var Description: String? = null,
    var ReportToName: String?= null
)
