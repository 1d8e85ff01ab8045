/*
 * Holds one dependent-dictionary record for a layout config and table that links a source field to
 * a dependent field.
 */
package com.cyretro.c.amis.data.entities.profile

import com.google.gson.annotations.SerializedName

/**
 * isSystem is typed String here, so Gson keeps its JSON value as text.
 */
data class DependentDictionary(
    var DependentDictionaryID: Int? = null,
    var LayoutConfigID: Int? = null,
    var TableName: String? = null,
    @SerializedName("FieldName") var fieldName: String? = null,
    @SerializedName("SourceField") var sourceField: String? = null,
    @SerializedName("DependentField") var dependentField: String? = null,
    @SerializedName("IsSystem") var isSystem: String? = null
)
