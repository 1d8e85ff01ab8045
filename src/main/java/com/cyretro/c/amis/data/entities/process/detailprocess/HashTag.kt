/*
 * Holds a hashtag's display name and its name, both read from JSON.
 */
package com.cyretro.c.amis.data.entities.process.detailprocess

import com.google.gson.annotations.SerializedName

data class HashTag(
	val HashTagDisplayName: String,
	@SerializedName("HashTagName") val hashTagName: String
)
