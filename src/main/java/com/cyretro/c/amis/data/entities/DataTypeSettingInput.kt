package com.cyretro.c.amis.data.entities

import java.util.ArrayList

/**
 * ListOption starts as an empty list, yet null can still be assigned.
 */
data class DataTypeSettingInput(
    var ListOption: ArrayList<ListOption>?=ArrayList()
)
