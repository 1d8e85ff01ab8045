package com.cyretro.c.amis.data.entities.profile

/**
 * The nullable Booleans keep "unset" separate from false, and the field list is mutable.
 */
data class CustomConfig(
    var ExtraMobileFields: java.util.ArrayList<String>? = null,
    var IsFilterServer: Boolean? = null, var IsVerticalTab: Boolean? = null, var FormulaConfig : FormulaConfig? = null,
    var SelfService_Status: Int? = null,
    var IsNotAddable: Boolean? = null,
    var SelfService: Boolean? = null
    )
