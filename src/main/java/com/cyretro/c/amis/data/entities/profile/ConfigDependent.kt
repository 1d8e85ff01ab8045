/*
 * Gson model pairing a field name with its read-only flag.
 */
package com.cyretro.c.amis.data.entities.profile

import com.google.gson.annotations.SerializedName

data class ConfigDependent(@SerializedName("FieldName") val fieldName: String, @SerializedName("IsReadOnly") val isReadOnly: Boolean)
