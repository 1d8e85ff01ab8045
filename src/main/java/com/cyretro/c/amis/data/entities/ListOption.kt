/*
 * Holds one selectable option that Gson fills from JSON keys such as OptionID and SortOrder.
 */
package com.cyretro.c.amis.data.entities

import com.google.gson.annotations.SerializedName

/**
 * isSelected has no JSON name, so Gson matches it by its field name; both flags start false.
 */
data class ListOption(@SerializedName("OptionID") var optionID: String? = null
                 , @SerializedName("SortOrder") var sortOrder: Int? = null
                 , @SerializedName("OptionInputName") var optionInputName : String? = null
                 , var isSelected :Boolean  = false
                 , @SerializedName("IsChecked") var isChecked :Boolean = false)
