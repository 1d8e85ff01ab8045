package com.cyretro.c.amis.data.entities.contactprofile

import com.google.gson.annotations.SerializedName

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
    @SerializedName("IncidentDate") var incidentDate: String? = null,
    @SerializedName("IncidentName") var incidentName: String? = null,
    @SerializedName("IncidentTypeName") var incidentTypeName: String? = null,
    @SerializedName("IncidentPlace") var incidentPlace: String? = null,
    var IncidentSummary: String? = null,
    @SerializedName("IncidentReasonName") var incidentReasonName: String? = null,
    @SerializedName("JobPositionName") var jobPositionName: String? = null,
    @SerializedName("OrganizationUnitName") var organizationUnitName: String? = null,
    @SerializedName("ResolutionMethodName") var resolutionMethodName: String? = null,
    @SerializedName("CompensationValue") var compensationValue: Double? = null
)
