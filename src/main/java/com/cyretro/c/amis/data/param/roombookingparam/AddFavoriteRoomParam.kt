/*
 * Holds three nullable fields that Gson writes as OptionType, OptionValue and LocationID, and each
 * defaults to null.
 */
package com.cyretro.c.amis.data.param.roombookingparam

import com.google.gson.annotations.SerializedName

data class AddFavoriteRoomParam(
    @SerializedName("OptionType") var optionType: Int? = null,
    @SerializedName("OptionValue") var optionValue: String? = null,
    @SerializedName("LocationID") var locationID: Int? = null
)
