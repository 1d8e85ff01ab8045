package com.cyretro.c.amis.data.entities.profile

/**
 * Every field defaults to null, so an unset value stays distinct from zero or false.
 */
data class ConfigValidate(
    var ConfigValidateID: Int? = null,
    var LayoutConfigID: Int? = null,
    var SubsystemCode: String? = null,
    var TableName: String? = null,
    var FieldSource: String? = null,
    var FieldValidate: String? = null,
    var Operator: Int? = null,
    var IsSystem: Boolean? = null
)
