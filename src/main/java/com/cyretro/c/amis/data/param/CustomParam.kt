package com.cyretro.c.amis.data.param

/**
 * Both fields default to null, so CustomParam() with no arguments is valid.
 */
data class CustomParam (
    var Year: Int? = null,
    var RequestCategoryName: String? = null,
)
