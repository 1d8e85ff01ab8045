package com.cyretro.c.amis.data.entities.newsfeed.report

/**
 * Both bounds are optional strings; no date format is checked here.
 */
data class DateData(
    var FromDate: String? = null,
    var ToDate: String? = null
)
