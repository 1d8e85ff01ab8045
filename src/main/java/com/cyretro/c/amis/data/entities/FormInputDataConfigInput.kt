package com.cyretro.c.amis.data.entities

/**
 * Every field defaults to null except Value, which gets a new Value() per instance; copy() shares
 * that same Value object.
 */
data class FormInputDataConfigInput(
    /// ID
    var FormInputDataID: Int? = null,
    /// ID
    var RequestCategoryID: Int? = null,
    /// Tên
    var InputName: String? = null,
    /// Loại dữ liệu
    var DataType: Int? = null,
    /// Thứ tự sắp xếp
    var SortOrder: Int? = null,
    /// Bắt buộc nhập?
    var IsRequired: Boolean? = null,
    /// Tenant ID
    var TenantID: String? = null,
    /// Trạng thái
    var State: Int? = null,
    /// Diễn giải
    var Description: String? = null,
    /// Đối tượng setting theo loại dữ liệu
    var DataTypeSettingInput: DataTypeSettingInput? = null,
    /// Có hiển thị mô tả
    var IsShowDescription: Boolean? = null,

    var Value: Value? = Value(),
)
