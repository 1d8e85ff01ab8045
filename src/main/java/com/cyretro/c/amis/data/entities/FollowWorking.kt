/*
 * Carries one follow flag from JSON key IsFollowWorking, defaulting to false.
 */
package com.cyretro.c.amis.data.entities

import com.google.gson.annotations.SerializedName

data class FollowWorking(
    @SerializedName("IsFollowWorking") var isFollowWorking : Boolean = false
)
