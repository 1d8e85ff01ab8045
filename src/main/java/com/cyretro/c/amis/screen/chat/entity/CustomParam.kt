package com.cyretro.c.amis.screen.chat.entity

/**
 * Both fields default to null, so check each before use.
 */
data class CustomParam(
    var Conv_ID : String? = null,
    var Type:  Int? = null,
)
