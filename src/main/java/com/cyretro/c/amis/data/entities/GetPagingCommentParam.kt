package com.cyretro.c.amis.data.entities

import com.google.gson.JsonObject

/**
 * CustomParam has no default and must be given; Filter defaults to null.
 */
data class GetPagingCommentParam(
    var PageIndex: Int = 1,
    var PageSize: Int = 5,
    var Filter: String? = null,
    var CustomParam:JsonObject

)
