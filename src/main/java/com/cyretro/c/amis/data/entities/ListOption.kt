package com.cyretro.c.amis.data.entities

/**
 * Every field has a default, so a no-argument instance is valid; isSelected and IsChecked are
 * separate flags.
 */
data class ListOption(var OptionID: String? = null
                 , var SortOrder: Int? = null
                 , var OptionInputName : String? = null
                 , var isSelected :Boolean  = false
                 , var IsChecked :Boolean = false)
