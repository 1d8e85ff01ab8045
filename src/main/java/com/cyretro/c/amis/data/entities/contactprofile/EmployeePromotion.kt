package com.cyretro.c.amis.data.entities.contactprofile

import com.google.gson.annotations.SerializedName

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
    @SerializedName("FromDate") var fromDate: String? = null,
    @SerializedName("JobPositionName") var jobPositionName: String? = null,
    @SerializedName("OrganizationUnitName") var organizationUnitName: String? = null,
    @SerializedName("JobLevelName") var jobLevelName: String? = null,
    @SerializedName("EmployeeGradeName") var employeeGradeName: String? = null,
    @SerializedName("JobTitleName") var jobTitleName: String? = null,
    @SerializedName("EmployeeStatusName") var employeeStatusName: String? = null,
    @SerializedName("SupervisorName") var supervisorName: String? = null,
    @SerializedName("EmployeeNatureName") var employeeNatureName: String? = null,
    @SerializedName("Description") var description: String? = null,
    @SerializedName("ReportToName") var reportToName: String?= null
)
