/*
 * Bundles a subsystem code, pick list type, table name and a list of PickList entries into one
 * Gson payload.
 */
package com.cyretro.c.amis.data.param

import com.google.gson.annotations.SerializedName

import com.cyretro.c.amis.data.entities.recommededwork.PickList
import java.util.ArrayList

/**
 * Properties without SerializedName keep their capitalized names as JSON keys.
 */
data class AddEditPickListParam(
    var SubsystemCode: String? = null,
    var PickListType: String? = null,
    @SerializedName("PickLists") var pickLists: ArrayList<PickList>? = null,
    var TableName: String? = null,
)
