package com.cyretro.c.amis.data.param.coverimage

/**
 * Both fields are optional and default to null, so either may be left unset.
 */
data class DeleteImageGroupParam (
    var GroupID: Int?=null,
    var CoverImage : String ?=null
)
