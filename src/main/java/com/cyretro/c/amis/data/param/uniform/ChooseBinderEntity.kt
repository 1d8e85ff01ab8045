package com.cyretro.c.amis.data.param.uniform

/**
 * IsRegisterSize is a nullable Boolean, so null is distinct from false.
 */
data class ChooseBinderEntity(
    var tittle: String? = null,
    var content: String? = null,
    var IsRegisterSize: Boolean? = null
)
