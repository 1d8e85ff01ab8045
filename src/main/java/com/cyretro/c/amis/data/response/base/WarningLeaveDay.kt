package com.cyretro.c.amis.data.response.base

/**
 * Both fields default to null, so an empty instance is valid.
 */
data class WarningLeaveDay(
    var Code: String? = null,
    var AdditionInfo: AdditionInfo? = null
)
