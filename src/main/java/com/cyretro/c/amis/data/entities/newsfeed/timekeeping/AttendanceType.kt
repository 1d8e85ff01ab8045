package com.cyretro.c.amis.data.entities.newsfeed.timekeeping

import com.google.gson.annotations.SerializedName

/**
 * Ids and counts default to 0 and text to null; isSelected is the only non-nullable field.
 */
data class AttendanceType(

    @SerializedName("AttendanceTypeID") var attendanceTypeID: Int? = 0, // ID
    @SerializedName("AttendanceTypeName") var attendanceTypeName: String? = null, // Tên loại chấm công tiếng việt
    @SerializedName("AttendanceTypeName_EN") var attendanceTypeName_EN: String? = null, // Tên loại chấm công tiếng anh
    @SerializedName("Description") var description: String? = null, // Mô tả
    @SerializedName("IsSystem") var isSystem: Boolean? = null, // Loại chấm công có mặc định hay không
    @SerializedName("AchievedRate") var achievedRate: Double? = 0.0, // Tỉ lệ hưởng lương
    var MaxDay: Int? = 0, // Số ngày nghỉ tối đa
    @SerializedName("DictionaryKey") var dictionaryKey:Int?=0,
    @SerializedName("TenantID") var tenantID: String? = null,
    @SerializedName("CreatedDate") var createdDate: String? = null, // thời gian tạo
    @SerializedName("CreatedBy") var createdBy: String? = null, // người tạo
    @SerializedName("ModifiedDate") var modifiedDate: String? = null, // thời gian sửa
    @SerializedName("ModifiedBy") var modifiedBy: String? = null, // người sửa
    @SerializedName("EditVersion") var editVersion: String? = null,
    @SerializedName("State") var state: Int? = null,
    var isSelected:Boolean = false
)
