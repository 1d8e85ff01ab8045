package com.cyretro.c.amis.data.entities.contactprofile

/**
 * Sự cố người lao động
 * @param IncidentDate Ngày xảy ra sự cố
 * @param IncidentName Tên vụ việc
 * @param IncidentTypeName Loại sự cố
 * @param IncidentPlace Địa điểm xảy ra sự cố
 * @param IncidentSummary Tóm tắt sự cố
 * @param IncidentReasonName Nguyên nhân sự cố
 * @param JobPositionName Vị trí công việc của người lao động
 * @param OrganizationUnitName Phòng ban của người lao động
 * @param ResolutionMethodName Cách xử lý
 * @param CompensationValue Số tiền bồi thường
 */
data class EmployeeIncident(
    var IncidentDate: String? = null,
    var IncidentName: String? = null,
    var IncidentTypeName: String? = null,
    var IncidentPlace: String? = null,
    var IncidentSummary: String? = null,
    var IncidentReasonName: String? = null,
    var JobPositionName: String? = null,
    var OrganizationUnitName: String? = null,
    var ResolutionMethodName: String? = null,
    var CompensationValue: Double? = null
)
