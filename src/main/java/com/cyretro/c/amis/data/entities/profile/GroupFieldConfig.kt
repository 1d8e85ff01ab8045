package com.cyretro.c.amis.data.entities.profile

import com.google.gson.annotations.SerializedName

import com.cyretro.c.amis.data.entities.file.DataUploadFileEntity

/**
 * Cấu hình trường dữ liệu trong nhóm động của phần thông tin mở rộng
 */
data class GroupFieldConfig(
    //id
    var GroupFieldConfigID: Int? = null,
    //id cấu hình bố cục
    var LayoutConfigID: Int? = null,
    //id cấu hình nhóm
    var GroupConfigID: Int? = null,
    //Mã tính năng
    var SubsystemCode: String? = null,
    //chỉ số hàng
    @SerializedName("RowIndex") var rowIndex: Int? = null,
    //chỉ số cột
    var ColumnIndex: Int? =null,
    //Tên trường
    @SerializedName("FieldName") var fieldName: String? = null,
    //Tên trường diễn giải
    @SerializedName("DisplayField") var displayField: String? = null,
    //Tên dịch
    @SerializedName("Caption") var caption: String? = null,
    var Caption_EN: String? = null,
    // tên trường có " :"
    var FullCaption: String? = null,
    var FullCaption_EN: String? = null,
    //loại trường
    @SerializedName("TypeControl") var typeControl: Int? = null,
    //Trường bắt buộc
    @SerializedName("IsRequire") @get:JvmName("getIsRequire") var isRequire: Boolean? = null,
    //hiển thị
    @SerializedName("IsVisible") var isVisible: Boolean? = null,
    //chỉ đọc
    @SerializedName("IsReadOnly") var isReadOnly: Boolean? = null,
    //Mô tả trường
    var Tooltip: String? = null,
    //Mô tả tiếng anh
    var Tooltip_EN: String? = null,
    //Hiển thị tooltip
    var IsShowTooltip: Boolean? = null,
    //hệ thống
    @SerializedName("IsSystem") var isSystem: Boolean? = null,
    //cấu hình DDT
    @SerializedName("CustomConfig") var customConfig: String? = null,
    //duy nhất
    var IsUnique: Boolean? = null,
    //Giá trị mặc định
    var DefaultValue: String? = null,
    //tùy chỉnh trường
    var IsCustom: Boolean? = null,
    //giá trị mới
    @SerializedName("Value") var value: Any? = null, //nếu là control combobox/radio là value của combobox/radio đó
    @SerializedName("ValueText") var valueText: Any? = null, //nếu là control combobox/radio là display của combobox/radio đó
    //giá trị cũ
    @SerializedName("OldValue") var oldValue: Any? = null, //nếu là control combobox/radio là value cũ của combobox/radio đó
    var OldValueText: Any? = null, //nếu là control combobox/radio là display cũ của combobox/radio đó
    //tên bảng
    var TableName: String? = null,
    //Tên bảng chứa nội dung để tạo control combobox/local
    var TableNameSource: String? = null,
    //tên trường chứa giá trị cho control combox/local
    @SerializedName("FieldNameSource") var fieldNameSource: String? = null,
    //Tên trường chứa mô tả cho control combobox/local
    @SerializedName("DisplayFieldSource") var displayFieldSource: String? = null,
    //tên dataTable chứa nội dung để tạo control combobox/local
    var DataFieldSource: String? = null,
    //thứ tự field
    @SerializedName("SortOrder") var sortOrder: Int? = null,
    //import
    var IsImport: Boolean? = null,
    var  IsUse: Boolean? = null,
    //merge Field
    var IsMergeField: Boolean? = null,
    //quyền hạn
    var PermissionConfig: String? = null,
    //Sửa cấu hình field
    var TypeEditField: Int? = null,
    //trạng thái
    @SerializedName("State") var state: Int? = null,
    //change hay ko
    var IsChanged: Boolean? = null,
    //list file
    var ListFileTemp: ArrayList<DataUploadFileEntity>? = null,
    //cấu hình các trường phụ thuộc
    @SerializedName("GroupFieldConfigDependent") var groupFieldConfigDependent: ArrayList<GroupFieldConfig>? = null,
    //Có phải thêm mới hay không
    @Transient var isAdd: Boolean? = null,
    //loại dữ liệu
    @Transient var typeDataCustom: Int? = null
) {

    /**
     * Có phải là trường bắt buộc (yêu cầu phải nhập dữ liệu) hay không
     */
    fun isRequire(): Boolean {
        // IsRequire is nullable because every field of this config is optional, but this check
        // always answers with a plain Boolean, so callers can test requiredness without their own
        // null handling. A missing flag counts as not required.
        isRequire?.let {
            // Inside let the flag is known to be non-null, so the stored value is returned as is:
            // true marks a required field, false an optional one.
            return it == true
        } ?: kotlin.run {
            // Reached only when IsRequire is null, since the let branch always returns first. A
            // config that never set the flag is treated as optional rather than required.
            return false
        }
    }

}
