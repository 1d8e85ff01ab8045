/*
 * Holds the optional search text sent as an archive search's CustomParam.
 */
package com.cyretro.c.amis.data.param.searchpost

data class CustomParamEn(
    var ValueSearch: String? = null
)
