package com.cyretro.c.amis.screen.process.data.model

/**
 * Both properties have defaults, so Data() builds an empty instance with no pages.
 */
data class Data(
    val SummaryData: String? = null,
    val PageData: ArrayList<PageData> = arrayListOf()
)
