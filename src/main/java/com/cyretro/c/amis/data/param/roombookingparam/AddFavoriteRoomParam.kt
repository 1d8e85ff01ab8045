package com.cyretro.c.amis.data.param.roombookingparam

/**
 * All fields default to null, so a no-argument instance carries no option values.
 */
data class AddFavoriteRoomParam(
    var OptionType: Int? = null,
    var OptionValue: String? = null,
    var LocationID: Int? = null
)
