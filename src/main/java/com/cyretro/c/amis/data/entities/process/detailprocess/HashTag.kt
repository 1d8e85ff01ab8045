package com.cyretro.c.amis.data.entities.process.detailprocess

/**
 * Both names are required and non-null; equality compares the pair.
 */
data class HashTag(
	val HashTagDisplayName: String,
	val HashTagName: String
)
