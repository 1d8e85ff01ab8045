package com.cyretro.c.amis.data.param.uniform

/**
 * ID is a Long, wider than the Int IDs of RegisterUniformParam.
 */
data class Size(
    var ID: Long? = null,
    var Value: String? = null
)
