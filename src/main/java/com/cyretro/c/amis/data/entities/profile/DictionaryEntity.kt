/*
 * Holds one selectable dictionary entry read by Gson from the IDDictionary, DictionaryText and
 * IsSelect keys.
 */
package com.cyretro.c.amis.data.entities.profile

import com.google.gson.annotations.SerializedName

/**
 * idDictionary is Any?, so Gson keeps the JSON type, and numbers arrive as Double by default.
 */
data class DictionaryEntity(
    @SerializedName("IDDictionary") var idDictionary : Any? = null,
    @SerializedName("DictionaryText") var dictionaryText : String? = null,
    @SerializedName("IsSelect") var isSelect : Boolean? = null
)
