/*
 * Gson model of a validation rule linking a source field to a validated field within a table.
 * Properties without annotations use their PascalCase names as JSON keys.
 */
package com.cyretro.c.amis.data.entities.profile

import com.google.gson.annotations.SerializedName

data class ConfigValidate(
    var ConfigValidateID: Int? = null,
    var LayoutConfigID: Int? = null,
    var SubsystemCode: String? = null,
    var TableName: String? = null,
    var FieldSource: String? = null,
    var FieldValidate: String? = null,
    @SerializedName("Operator") var operator: Int? = null,
    @SerializedName("IsSystem") var isSystem: Boolean? = null
)
