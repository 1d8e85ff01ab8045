package com.cyretro.c.amis.data.entities.profile

/**
 * IsSystem is a String here, unlike the Boolean in DependentData, so compare it as text.
 */
data class DependentDictionary(
    var DependentDictionaryID: Int? = null,
    var LayoutConfigID: Int? = null,
    var TableName: String? = null,
    var FieldName: String? = null,
    var SourceField: String? = null,
    var DependentField: String? = null,
    var IsSystem: String? = null
)
