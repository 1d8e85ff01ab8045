package com.cyretro.c.amis.data.entities.profile

import com.google.gson.annotations.SerializedName

/**
 * Every field is nullable and defaults to null, so an empty instance can be built and any value
 * may be missing. Dates stay as unparsed strings, and equality compares every field.
 */
data class VaccinationEntity(
    // Thông tin tiêm chủng
    var EmployeeVaccinationID: Int? = null,
    @SerializedName("EmployeeID") var employeeID: Int? = null,          // ID của nhân viên
    var VaccinationDate: String? = null,  // Ngày tiêm

    // Phòng bệnh
    var PreventionID: Int? = null,
    var PreventionName: String? = null,

    // Loại vắc xin
    var VaccineTypeID: Int? = null,
    var VaccineTypeName: String? = null,

    // Mũi tiêm
    var InjectionID: Int? = null, // ID của mũi tiêm
    var InjectionName: String? = null,

    // Tên nơi tiêm
    var VaccinationPlace: String? = null,  // Nơi tiêm chủng

    // Sức khỏe
    var HealthStatus: String? = null,
    var VaccinationNextDate: String? = null,  // Ngày tiêm lần sau
    @SerializedName("AttachmentID") var attachmentID: String? = null,      // ID của tệp đính kèm
    @SerializedName("AttachmentName") var attachmentName: String? = null,
    @SerializedName("Description") var description: String? = null,       // Mô tả thêm về lần tiêm chủng
    @SerializedName("ConvertID") var convertID: String? = null
)
