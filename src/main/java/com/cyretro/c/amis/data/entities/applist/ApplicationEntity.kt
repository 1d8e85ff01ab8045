package com.cyretro.c.amis.data.entities.applist

/**
 * Every field defaults to null, so a no-argument instance is possible and readers must handle
 * missing values.
 */
data class ApplicationEntity(
    val ApplicationCategoryID: Int? = null,
    val ApplicationCode: String? = null,
    val ApplicationName:  String? = null
)
