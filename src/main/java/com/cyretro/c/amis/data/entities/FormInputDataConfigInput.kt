package com.cyretro.c.amis.data.entities

import com.google.gson.annotations.SerializedName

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
    @SerializedName("InputName") var inputName: String? = null,
    /// Loại dữ liệu
    @SerializedName("DataType") var dataType: Int? = null,
    /// Thứ tự sắp xếp
    @SerializedName("SortOrder") var sortOrder: Int? = null,
    /// Bắt buộc nhập?
    @SerializedName("IsRequired") var isRequired: Boolean? = null,
    /// Tenant ID
    @SerializedName("TenantID") var tenantID: String? = null,
    /// Trạng thái
    @SerializedName("State") var state: Int? = null,
    /// Diễn giải
    @SerializedName("Description") var description: String? = null,
    /// Đối tượng setting theo loại dữ liệu
    var DataTypeSettingInput: DataTypeSettingInput? = null,
    /// Có hiển thị mô tả
    var IsShowDescription: Boolean? = null,

    @SerializedName("Value") var value: Value? = Value(),
)
