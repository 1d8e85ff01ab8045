package com.cyretro.c.amis.data.entities.profile

import com.google.gson.JsonObject

/**
 * Every property is nullable and defaults to null, so a no-argument constructor exists and a field
 * absent from the source stays null.
 */
data class LayoutConfigEntity(
    var LayoutConfigID: Int? = null,
    var LayoutConfigName: String? = null,
    var IsSystem: Boolean? = null,
    var SubsystemCode: String? = null,
    var UserID: String? = null,
    var IsDefault: Boolean? = null,
    var TableName: String? = null,
    var FieldID: String? = null,
    var FieldIDValue: Any? = null,
    var MasterData: JsonObject? = null,
    var ListGroupConfig: ArrayList<GroupConfig>? = null,
    var DependentDictionaries: ArrayList<DependentDictionary>? = null,
    var DependentDatas: ArrayList<DependentData>? = null,
    var ConfigValidates: ArrayList<ConfigValidate>? = null
)
