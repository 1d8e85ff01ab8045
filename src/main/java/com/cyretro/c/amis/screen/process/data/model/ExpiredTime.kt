/*
 * Wraps a single ExpiredTime string, kept as raw text, not parsed.
 */
package com.cyretro.c.amis.screen.process.data.model

import com.google.gson.annotations.SerializedName

data class ExpiredTime(
    @SerializedName("ExpiredTime") val expiredTime: String? = null
)
