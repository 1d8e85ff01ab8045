package com.cyretro.c.amis.data.entities.timekeepertype

import com.google.gson.annotations.SerializedName

/**
 * list request
 */
data class ListTimeKeepingTypeObject(
        //request id
        @SerializedName("TimeKeepingID") var timeKeepingID :Int? = null,
        // request title
        @SerializedName("TimeKeepingTitle") var timeKeepingTitle :String? = null,
        // request icon
        @SerializedName("TimeKeepingIcon") var timeKeepingIcon: Int? = null,
        //count request
        @SerializedName("CountRequest") var countRequest: Int? = 0,
        // request key
        @SerializedName("KeyRequest") var keyRequest: Int? = null
)
