/*
 * Holds one group config's field name and status for Gson, where unannotated GroupConfigID keeps
 * its property name as key.
 */
package com.cyretro.c.amis.data.entities.profile

import com.google.gson.annotations.SerializedName

data class SelfServiceData(
    @SerializedName("GroupConfigCode") val groupConfigCode: String,
    val GroupConfigID: Int,
    @SerializedName("FieldName") val fieldName: String,
    @SerializedName("Status") val status: Int
)
