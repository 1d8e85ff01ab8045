/*
 * Holds an app and name string plus a mutable count; every field defaults to null.
 */
package com.cyretro.c.amis.data.entities.applist

data class AppListEntity (
	val app: String? = null,
	val name: String? = null,

	var count: Int? = null
)
