package com.cyretro.c.amis.data.entities.profile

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
    var RowIndex: Int? = null,
    //chỉ số cột
    var ColumnIndex: Int? =null,
    //Tên trường
    var FieldName: String? = null,
    //Tên trường diễn giải
    var DisplayField: String? = null,
    //Tên dịch
    var Caption: String? = null,
    var Caption_EN: String? = null,
    // tên trường có " :"
    var FullCaption: String? = null,
    var FullCaption_EN: String? = null,
    //loại trường
    var TypeControl: Int? = null,
    //Trường bắt buộc
    var IsRequire: Boolean? = null,
    //hiển thị
    var IsVisible: Boolean? = null,
    //chỉ đọc
    var IsReadOnly: Boolean? = null,
    //Mô tả trường
    var Tooltip: String? = null,
    //Mô tả tiếng anh
    var Tooltip_EN: String? = null,
    //Hiển thị tooltip
    var IsShowTooltip: Boolean? = null,
    //hệ thống
    var IsSystem: Boolean? = null,
    //cấu hình DDT
    var CustomConfig: String? = null,
    //duy nhất
    var IsUnique: Boolean? = null,
    //Giá trị mặc định
    var DefaultValue: String? = null,
    //tùy chỉnh trường
    var IsCustom: Boolean? = null,
    //giá trị mới
    var Value: Any? = null, //nếu là control combobox/radio là value của combobox/radio đó
    var ValueText: Any? = null, //nếu là control combobox/radio là display của combobox/radio đó
    //giá trị cũ
    var OldValue: Any? = null, //nếu là control combobox/radio là value cũ của combobox/radio đó
    var OldValueText: Any? = null, //nếu là control combobox/radio là display cũ của combobox/radio đó
    //tên bảng
    var TableName: String? = null,
    //Tên bảng chứa nội dung để tạo control combobox/local
    var TableNameSource: String? = null,
    //tên trường chứa giá trị cho control combox/local
    var FieldNameSource: String? = null,
    //Tên trường chứa mô tả cho control combobox/local
    var DisplayFieldSource: String? = null,
    //tên dataTable chứa nội dung để tạo control combobox/local
    var DataFieldSource: String? = null,
    //thứ tự field
    var SortOrder: Int? = null,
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
    var State: Int? = null,
    //change hay ko
    var IsChanged: Boolean? = null,
    //list file
    var ListFileTemp: ArrayList<DataUploadFileEntity>? = null,
    //cấu hình các trường phụ thuộc
    var GroupFieldConfigDependent: ArrayList<GroupFieldConfig>? = null,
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
        IsRequire?.let {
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
