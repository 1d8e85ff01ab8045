/*
 * Holds the required group type string sent as CustomParam inside GetGroupPagingParam.
 */
package com.cyretro.c.amis.data.param.group

import com.google.gson.annotations.SerializedName

data class GroupPagingCustomParam(
    @SerializedName("GroupType") var groupType: String
)
