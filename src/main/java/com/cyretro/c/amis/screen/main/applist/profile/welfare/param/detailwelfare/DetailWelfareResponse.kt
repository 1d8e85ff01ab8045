/*
 * Carries a status code, subcode, success flag, server time, messages and a validation list around
 * one Data payload; each field is nullable and defaults to null.
 */
package com.cyretro.c.amis.screen.main.applist.profile.welfare.param.detailwelfare

data class DetailWelfareResponse(
    val Code: Int? = null,
    val Data: Data? = null,
    val GetLastData: Boolean? = null,
    val ServerTime: String? = null,
    val SubCode: Int? = null,
    val Success: Boolean? = null,
    val SystemMessage: Any? = null,
    val UserMessage: Any? = null,
    val ValidateInfo: ArrayList<Any>? = null
)
