package com.cyretro.c.amis.screen.process.data.model

/**
 * Defaults describe a successful result with code 0 and an empty Data list.
 */
data class ProcessModel(
    val ValidateInfo: Any? = null,
    val Success: Boolean = true,
    val Code: Int = 0,
    val SubCode: Int = 0,
    val UserMessage: String? = null,
    val SystemMessage: String? = null,
    val Data: ArrayList<Data> = arrayListOf()
)
