package com.cyretro.c.amis.data.param.group

/**
 * Filter and Sort have no default and may be null. The PageSize of 10000 requests everything as
 * one page.
 */
data class GetPinnedGroupParam (
    var Filter: String?,
    var Sort: String?,
    var PageIndex: Int = 1,
    var PageSize: Int = 10000
)
