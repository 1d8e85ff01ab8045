package com.cyretro.c.amis.data.param.group

/**
 * Every field has a default, so GetListPostInGroupParam() alone makes a complete instance.
 */
data class GetListPostInGroupParam(
    var SearchValue: String = "",
    var News: Int? = 1,
    var Status: Int? = 2,
    var Innovation: Int? = 3,
    var Other: Int? = 100
)
