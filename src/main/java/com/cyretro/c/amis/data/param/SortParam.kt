/*
 * Sort spec; both fields are nullable, and Gson keys them by their property names.
 */
package com.cyretro.c.amis.data.param

data class SortParam(
    var selector: String?= null,
    var desc: Boolean? = null
)
