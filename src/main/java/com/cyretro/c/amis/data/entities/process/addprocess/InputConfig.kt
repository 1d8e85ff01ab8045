/*
 * Holds one input entry as a mutable Gson model, with every property nullable and defaulting to
 * null. Properties with @SerializedName map to capitalized JSON keys. ControlName and
 * IsShowDescription have no annotation, so with Gson's default naming their keys are the property
 * names exactly as written. The @Transient properties are left out by Gson's default settings on
 * both read and write, so their @SerializedName values have no effect.
 */
package com.cyretro.c.amis.data.entities.process.addprocess

import com.google.gson.annotations.SerializedName

import com.cyretro.c.amis.data.entities.contact.OrganizationEntity
import com.cyretro.c.amis.data.entities.file.FileModel
import com.cyretro.c.amis.data.entities.process.addprocess.param.InputValue
import com.cyretro.c.amis.screen.process.data.model.ProcessEmployee

/**
 * Because every parameter has a default, Kotlin emits a no-arg constructor, and Gson builds
 * instances through it, so transient properties start as null after parsing. The Any? properties
 * receive whatever JSON type arrives: true becomes Boolean, 1 becomes Double 1.0 and "1" becomes
 * String, so readers must check the type. The generated equals, hashCode and copy include
 * transient properties too.
 */
data class InputConfig(
    @SerializedName("Guide") var guide: String? = null,
    @SerializedName("CheckBox") var checkBox: Boolean? = null,
    @SerializedName("IsShow") @Transient
    var isShow: Boolean? = null,
    var ControlName: String? = null,
    @SerializedName("DataType") var dataType: Int? = null,
    @SerializedName("DataTypeSetting") var dataTypeSetting: DataTypeSetting? = null,
    @SerializedName("Document") var document: String? = null,
    @SerializedName("InputCode") var inputCode: String? = null,
    @SerializedName("InputConfigName") var inputConfigName: String? = null,
    @SerializedName("InputName") var inputName: String? = null,
    @SerializedName("IsAllowChange") var isAllowChange: Boolean? = null,
    @SerializedName("IsEditable") var isEditable: Boolean? = null,
    @SerializedName("IsRequired") var isRequired: Any? = null,
    var IsShowDescription: Any? = null,
    @SerializedName("IsDisplay") var isDisplay: Boolean? = null,
    @SerializedName("IsSystem") var isSystem: Any? = null,
    @SerializedName("ProcessStepID") var processStepID: String? = null,
    @SerializedName("SortOrder") var sortOrder: Int? = null,
    @SerializedName("State") var state: Int? = null,
    @SerializedName("Value") var value: String? = null,
    @SerializedName("InputValue") var inputValue: InputValue? = null,
    @SerializedName("IsShowValueDefault") var isShowValueDefault: Boolean? = null,
    @SerializedName("IsRecentData") var isRecentData: Boolean? = null,
    @SerializedName("Attachments") var attachments: ArrayList<FileModel>? = null,
    @SerializedName("OrganizationList") var organizationList: ArrayList<OrganizationEntity>? = null,
    @Transient
    var listMember: ArrayList<ProcessEmployee>? = null,
    @Transient
    var data: DataLayoutAddProcessEntity? = null,
    @Transient
    var position: Int? = null,
    @SerializedName("SortOrderLocal") @Transient
    var sortOrderLocal: Int? = null,
    @SerializedName("InputValueLocal") @Transient
    var inputValueLocal: InputValue? = null,
    @Transient
    var SettingColumn: SettingColumn? = null,
    @Transient
    var formularHtml: String? = null,
    @SerializedName("TableTemplate") var tableTemplate: String? = null,
    @SerializedName("ColumnCode") var columnCode: String? = null,
)
