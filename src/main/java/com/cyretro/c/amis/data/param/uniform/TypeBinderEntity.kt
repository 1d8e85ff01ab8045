package com.cyretro.c.amis.data.param.uniform

/**
 * All fields may be null; only type defaults to 1, not null.
 */
data class TypeBinderEntity (
     var tittle: String? = null,
     var content: String? = null,
    var IsRegisterQuantity: Boolean? = null,
    var type: Int? = 1,
)
