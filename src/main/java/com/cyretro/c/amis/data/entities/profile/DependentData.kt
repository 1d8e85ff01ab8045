/*
 * Holds one dependent-data record that Gson can fill from JSON, where annotated properties read
 * capitalized keys such as FieldName and the rest match their own names.
 */
package com.cyretro.c.amis.data.entities.profile

import com.google.gson.annotations.SerializedName

/**
 * Every property is nullable with a null default, so a missing JSON key leaves it null.
 */
data class DependentData(
    var DependentDataID: Int? = null,
    var LayoutConfigID: Int? = null,
    var SubsystemCode: String? = null,
    var TableName: String? = null,
    @SerializedName("FieldName") var fieldName: String? = null,
    @SerializedName("Config") var config: String? = null,
    @SerializedName("Operator") var operator: Int? = null,
    @SerializedName("Value") var value: String? = null,
    @SerializedName("IsSystem") var isSystem: Boolean? = null
)
