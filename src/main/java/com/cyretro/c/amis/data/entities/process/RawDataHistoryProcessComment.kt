/*
 * Records one changed field as strings: the field's name, its old value and its new value.
 */
package com.cyretro.c.amis.data.entities.process

import com.google.gson.annotations.SerializedName

data class RawDataHistoryProcessComment(
    @SerializedName("FieldName") var fieldName: String? = null,

    @SerializedName("OldValue") var oldValue: String? = null,

    @SerializedName("NewValue") var newValue: String? = null
)
