/*
 * Models the top-level reply envelope for welfare requests: status codes, success flags, server
 * time, messages and a nested payload.
 */
package com.cyretro.c.amis.screen.main.applist.profile.welfare.param

data class WelfareResponse(
    val Code: Int? = null,
    val Data: Data?=null,
    val GetLastData: Boolean? = null,
    val ServerTime: String? = null,
    val SubCode: Int? = null,
    val Success: Boolean? = null,
    val SystemMessage:Any?=null,
    val UserMessage: Any? = null,
    val ValidateInfo: ArrayList<Any?>? = null
)
