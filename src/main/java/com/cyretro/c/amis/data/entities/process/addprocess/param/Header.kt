/*
 * Describes one column as a data model that Gson fills from JSON, with nested Option and
 * SettingColumn objects. Each @SerializedName property reads the capitalized key named in its
 * annotation. SettingColumn, Editting and MinWidth have no annotation, so Gson uses their own
 * names as the JSON keys.
 */
package com.cyretro.c.amis.data.entities.process.addprocess.param

import com.google.gson.annotations.SerializedName

import com.cyretro.c.amis.data.entities.process.addprocess.Option
import com.cyretro.c.amis.data.entities.process.addprocess.SettingColumn

/**
 * Every parameter defaults to null, so Kotlin also makes a no-argument constructor that Gson can
 * call, and any key absent from the JSON leaves its property null.
 */
data class Header(
    @SerializedName("Caption") var caption: String? = null,
    @SerializedName("OptionID") var optionID: String? = null,
    @SerializedName("OptionInputName") var optionInputName: String? = null,
    @SerializedName("FormatColumn") var formatColumn: String? = null,
    @SerializedName("ControlType") var controlType: Int? = null,
    @SerializedName("Data") var data: ArrayList<Option>? = null,
    @SerializedName("DataType") var dataType: String? = null,
    var SettingColumn: SettingColumn? = null,
    @SerializedName("Editing") var editing: Boolean? = null,
    var Editting: Boolean? = null,
    @SerializedName("FieldName") var fieldName: String? = null,
    @SerializedName("Id") var id: String? = null,
    @SerializedName("IsRequired") var isRequired: Boolean? = null,
    @SerializedName("IsVisible") var isVisible: Boolean? = null,
    @SerializedName("IsRecentData") var isRecentData: Boolean? = null,
    @SerializedName("Selected") var selected: Boolean? = null,
    @SerializedName("TypeColumn") var typeColumn: Int? = null,
    @SerializedName("SortOrder") var sortOrder: Int? = null,
    var MinWidth: Int? = null,
    @SerializedName("Width") var width: Int? = null
)
