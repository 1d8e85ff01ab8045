/*
 * Gson-mapped group of field display settings; GroupFieldConfigs holds the group's
 * DisplayFieldConfigEntity items and, like every property here, stays null when its key is absent.
 */
package com.cyretro.c.amis.data.entities.contact

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

data class DisplayGroupConfigEntity(
    @SerializedName("GroupConfigName") val groupConfigName: String? = null,
    @SerializedName("GroupConfigCode") val groupConfigCode: String? = null,
    @SerializedName("SortOrder") val sortOrder: Int? = null,
    val GroupFieldConfigs: ArrayList<DisplayFieldConfigEntity>? = null
)
