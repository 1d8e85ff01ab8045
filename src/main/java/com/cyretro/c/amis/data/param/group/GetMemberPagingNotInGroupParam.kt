package com.cyretro.c.amis.data.param.group

import com.google.gson.JsonObject

/**
 * Paging starts at index 1 with 10 rows per page, and CustomParam stays null unless a caller sets
 * it.
 */
data class GetMemberPagingNotInGroupParam (
    var PageSize:Int = 10,
    var PageIndex:Int = 1,
    var Filter:String = "",
    var Sort:String = "W3sic2VsZWN0b3IiOiJGdWxsTmFtZSIsImRlc2MiOmZhbHNlfV0=",
    var CustomFilter:String = "",
    val CustomParam:JsonObject ?= null)
