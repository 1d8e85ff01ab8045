package com.cyretro.c.amis.data.entities.newsfeed.timekeeping.param

import com.google.gson.annotations.SerializedName

/**
 * requestIDs is one String rather than a list; every field defaults to null.
 */
data class TimeKeeperUpdateRequestParam(
    @SerializedName("RequestIDs") var requestIDs:String? =null,
    @SerializedName("Status") var status:Int? =null,
    @SerializedName("Message") var message:String? =null
)
