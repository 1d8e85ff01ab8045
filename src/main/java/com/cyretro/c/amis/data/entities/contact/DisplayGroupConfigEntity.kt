package com.cyretro.c.amis.data.entities.contact

import java.util.ArrayList

/**
 * GroupFieldConfigs defaults to null rather than an empty list; handle both.
 */
data class DisplayGroupConfigEntity(
    val GroupConfigName: String? = null,
    val GroupConfigCode: String? = null,
    val SortOrder: Int? = null,
    val GroupFieldConfigs: ArrayList<DisplayFieldConfigEntity>? = null
)
