package com.cyretro.c.amis.data.entities.process

import com.google.gson.annotations.SerializedName

/**
 * Param lấy quy trình
 */
data class GetProcessObject (
    @SerializedName("ProcessGroupID") var processGroupID: String? = null,
    @SerializedName("KeySearch") var keySearch: String? = null
)
