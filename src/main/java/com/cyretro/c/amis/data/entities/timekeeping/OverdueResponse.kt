package com.cyretro.c.amis.data.entities.timekeeping

/**
 * every field defaults to null, so check before reading
 */
data class OverdueResponse(
    var RequestValidID: ArrayList<Int>? = null,
    var ListExpired: ArrayList<Any>? = null,
    var RequestExpiredID: ArrayList<Int>? = null,
    var ListValid: ArrayList<Any>? = null,
    var IsAllExpired: Boolean? = null,
    var IsAllValid: Boolean? = null,
    var FullNameExpired: String? = null
)
