package com.cyretro.c.amis.data.response.base

/**
 * Every field defaults to null, so readers must handle missing values.
 */
data class OverLimitUpdateTimekeeper(
    var LimitValue: Int? = null,
    var DataLimit: ArrayList<DataLimit>? = null
)
