package com.cyretro.c.amis.data.param

/**
 * PageIndex has no default and must be given; PageSize defaults to 20.
 */
data class GetViewerParam (
    var PageIndex : Int,
    var PageSize : Int = 20,
    val Filter : String = "",
    )
