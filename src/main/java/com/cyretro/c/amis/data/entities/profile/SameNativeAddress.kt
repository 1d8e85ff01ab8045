/*
 * Holds two nullable strings that Gson maps from JSON fields FieldName1 and FieldName2.
 */
package com.cyretro.c.amis.data.entities.profile

import com.google.gson.annotations.SerializedName

data class SameNativeAddress (
    @SerializedName("FieldName1") var fieldName1:String?=null,
    @SerializedName("FieldName2") var fieldName2:String?=null
)
