package com.cyretro.c.amis.data.entities.newsfeed.timekeeping

/**
 * Ids and counts default to 0 and text to null; isSelected is the only non-nullable field.
 */
data class AttendanceType(

    var AttendanceTypeID: Int? = 0, // ID
    var AttendanceTypeName: String? = null, // Tên loại chấm công tiếng việt
    var AttendanceTypeName_EN: String? = null, // Tên loại chấm công tiếng anh
    var Description: String? = null, // Mô tả
    var IsSystem: Boolean? = null, // Loại chấm công có mặc định hay không
    var AchievedRate: Double? = 0.0, // Tỉ lệ hưởng lương
    var MaxDay: Int? = 0, // Số ngày nghỉ tối đa
    var DictionaryKey:Int?=0,
    var TenantID: String? = null,
    var CreatedDate: String? = null, // thời gian tạo
    var CreatedBy: String? = null, // người tạo
    var ModifiedDate: String? = null, // thời gian sửa
    var ModifiedBy: String? = null, // người sửa
    var EditVersion: String? = null,
    var State: Int? = null,
    var isSelected:Boolean = false
)
