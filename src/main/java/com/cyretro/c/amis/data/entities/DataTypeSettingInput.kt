/*
 * Wraps the ListOption JSON array; a default-constructed instance holds an empty list rather than
 * null.
 */
package com.cyretro.c.amis.data.entities

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

data class DataTypeSettingInput(
    @SerializedName("ListOption") var listOption: ArrayList<ListOption>?=ArrayList()
)
