/*
 * Holds one profile layout configuration group that Gson reads from and writes to JSON. It carries
 * the group's field configs, mapping configs, raw data rows and nested child groups in
 * ListGroupConfigChild, so groups form a tree.
 */
package com.cyretro.c.amis.data.entities.profile

import com.google.gson.annotations.SerializedName

import com.google.gson.JsonObject

data class GroupConfig(
    var GroupConfigID: Int? = null,
    @SerializedName("GroupConfigName") var groupConfigName: String? = null,
    var GroupConfigName_EN: String? = null,
    @SerializedName("GroupConfigCode") var groupConfigCode: String? = null,
    var LayoutConfigID: Int? = null,
    var LayoutConfigName: String? = null,
    var SubsystemCode: String? = null,
    var TableName: String? = null,
    @SerializedName("ConfigSortOrder") var configSortOrder: String? = null,
    var GroupConfigParentID: Int? = null,
    @SerializedName("SortOrder") var sortOrder: Int? = null,
    @SerializedName("GroupType") var groupType: Int? = null,
    @SerializedName("IsVisible") var isVisible: Boolean? = null,
    var IsViewWhenAdd: Boolean? = null,
    var ColumnGroup: Int? = null,
    @SerializedName("IsSystem") var isSystem: Boolean? = null,
    @SerializedName("IsExpand") var isExpand: Boolean? = null,
    var IsTypeForm: Boolean? = null,
    var SubsystemCodeGroup: String? = null,
    var ConfigCloneDataMaster: String? = null,
    var APIConfig: String? = null,
    @SerializedName("CustomConfig") var customConfig: String? = null,
    var GroupFieldConfigs: ArrayList<GroupFieldConfig>? = null,
    @SerializedName("DataGroupConfig") var dataGroupConfig: ArrayList<JsonObject>? = null,
    var UpdatedDataGroupConfig: ArrayList<JsonObject>,
    var MappingConfigs: ArrayList<MappingConfigs>? = null,
    var ListGroupConfigChild: ArrayList<GroupConfig>? = null,
    var FieldID: String? = null,
    @SerializedName("DictionaryKey") var dictionaryKey: Int? = null,
    var PermissionConfig: String? = null,
    var IsShowTooltip: Boolean? = null,
    var IsDisable: Boolean? = null,
    var Tooltip: String? = null,
    var Tooltip_EN : String? = null,
    var TypeEditGroup: Int? = null,
    var IsUse: Boolean? = null,
    var IsCusTom: Boolean? = null,
    @SerializedName("State") var state: Int? = null,
    @SerializedName("IsDeleted") var isDeleted: Boolean? = null,
) {
    // Because it is declared in the class body, the data class equals, hashCode and copy ignore
    // it. Gson skips transient fields by default, so it is never written out.
    @Transient
    var isWarning: Boolean = false
}
