package com.cyretro.c.amis.data.entities.profile

import com.google.gson.JsonObject

/**
 * Every property except UpdatedDataGroupConfig defaults to null, so Kotlin callers must always
 * pass that list. With Gson's default field naming, the PascalCase names are the JSON keys
 * themselves.
 */
data class GroupConfig(
    var GroupConfigID: Int? = null,
    var GroupConfigName: String? = null,
    var GroupConfigName_EN: String? = null,
    var GroupConfigCode: String? = null,
    var LayoutConfigID: Int? = null,
    var LayoutConfigName: String? = null,
    var SubsystemCode: String? = null,
    var TableName: String? = null,
    var ConfigSortOrder: String? = null,
    var GroupConfigParentID: Int? = null,
    var SortOrder: Int? = null,
    var GroupType: Int? = null,
    var IsVisible: Boolean? = null,
    var IsViewWhenAdd: Boolean? = null,
    var ColumnGroup: Int? = null,
    var IsSystem: Boolean? = null,
    var IsExpand: Boolean? = null,
    var IsTypeForm: Boolean? = null,
    var SubsystemCodeGroup: String? = null,
    var ConfigCloneDataMaster: String? = null,
    var APIConfig: String? = null,
    var CustomConfig: String? = null,
    var GroupFieldConfigs: ArrayList<GroupFieldConfig>? = null,
    var DataGroupConfig: ArrayList<JsonObject>? = null,
    var UpdatedDataGroupConfig: ArrayList<JsonObject>,
    var MappingConfigs: ArrayList<MappingConfigs>? = null,
    var ListGroupConfigChild: ArrayList<GroupConfig>? = null,
    var FieldID: String? = null,
    var DictionaryKey: Int? = null,
    var PermissionConfig: String? = null,
    var IsShowTooltip: Boolean? = null,
    var IsDisable: Boolean? = null,
    var Tooltip: String? = null,
    var Tooltip_EN : String? = null,
    var TypeEditGroup: Int? = null,
    var IsUse: Boolean? = null,
    var IsCusTom: Boolean? = null,
    var State: Int? = null,
    var IsDeleted: Boolean? = null,
) {
    // Gson skips transient fields by default, so this flag is neither written to nor read from
    // JSON. It stays false after parsing until the client sets it.
    @Transient
    var isWarning: Boolean = false
}
