package com.cyretro.c.amis.data.param.group

/**
 * PageIndex has no default, so every caller must pass it. PageSize falls back to 10.
 */
data class GetPagingGroupManagerParam (
    var PageIndex: Int,
    var PageSize: Int = 10,
    var Filter: String= "",
    )
