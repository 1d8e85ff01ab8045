/*
 * Holds one layout configuration record, read from JSON with Gson. Annotated properties take
 * camelCase names for their JSON keys, while the rest use their PascalCase names as keys. Every
 * parameter defaults to null, so a key missing from the JSON stays null.
 */
package com.cyretro.c.amis.data.entities.profile

import com.google.gson.annotations.SerializedName

import com.google.gson.JsonObject

/**
 * MasterData is kept as a raw JsonObject and FieldIDValue as Any, so this class does not fix their
 * shape.
 */
data class LayoutConfigEntity(
    var LayoutConfigID: Int? = null,
    var LayoutConfigName: String? = null,
    @SerializedName("IsSystem") var isSystem: Boolean? = null,
    var SubsystemCode: String? = null,
    @SerializedName("UserID") var userID: String? = null,
    var IsDefault: Boolean? = null,
    var TableName: String? = null,
    var FieldID: String? = null,
    var FieldIDValue: Any? = null,
    @SerializedName("MasterData") var masterData: JsonObject? = null,
    @SerializedName("ListGroupConfig") var listGroupConfig: ArrayList<GroupConfig>? = null,
    @SerializedName("DependentDictionaries") var dependentDictionaries: ArrayList<DependentDictionary>? = null,
    @SerializedName("DependentDatas") var dependentDatas: ArrayList<DependentData>? = null,
    var ConfigValidates: ArrayList<ConfigValidate>? = null
)
