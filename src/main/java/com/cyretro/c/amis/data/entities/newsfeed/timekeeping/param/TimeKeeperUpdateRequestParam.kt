package com.cyretro.c.amis.data.entities.newsfeed.timekeeping.param

/**
 * RequestIDs is one String rather than a list; every field defaults to null.
 */
data class TimeKeeperUpdateRequestParam(
    var RequestIDs:String? =null,
    var Status:Int? =null,
    var Message:String? =null
)
