/*
 * Wraps one nullable ActionAvailable integer that Gson reads from JSON.
 */
package com.cyretro.c.amis.data.entities

import com.google.gson.annotations.SerializedName

data class AdminGroupWithPostEntity (
    @SerializedName("ActionAvailable") var actionAvailable: Int? = null
)
