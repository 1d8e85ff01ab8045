package com.cyretro.c.amis.data.entities.newsfeed.timekeeping.param

/**
 * Defaults ask for PageIndex 1 with 25 items and no CustomParam.
 */
data class GetChangeShiftParam(
    var PageSize: Int = 25,
    var PageIndex: Int = 1,
    var CustomParam: CustomParam? = null
)
