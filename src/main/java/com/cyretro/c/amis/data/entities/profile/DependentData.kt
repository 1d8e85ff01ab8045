package com.cyretro.c.amis.data.entities.profile

/**
 * Data class equality covers all nine vars, so mutating one changes hashCode and can strand an
 * instance held in a hashed set.
 */
data class DependentData(
    var DependentDataID: Int? = null,
    var LayoutConfigID: Int? = null,
    var SubsystemCode: String? = null,
    var TableName: String? = null,
    var FieldName: String? = null,
    var Config: String? = null,
    var Operator: Int? = null,
    var Value: String? = null,
    var IsSystem: Boolean? = null
)
