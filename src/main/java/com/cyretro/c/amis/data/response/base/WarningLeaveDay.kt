/*
 * Gson-mapped warning that pairs a code with AdditionInfo details, each left null when its key is
 * absent.
 */
package com.cyretro.c.amis.data.response.base

import com.google.gson.annotations.SerializedName

data class WarningLeaveDay(
    @SerializedName("Code") var code: String? = null,
    @SerializedName("AdditionInfo") var additionInfo: AdditionInfo? = null
)
