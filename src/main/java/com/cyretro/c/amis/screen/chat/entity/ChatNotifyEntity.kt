/*
 * Carries one chat notification's fields, all nullable and defaulting to null.
 */
package com.cyretro.c.amis.screen.chat.entity

data class ChatNotifyEntity(
    var callId: String?=null,
    var convId: String?=null,
    var msgId: String? = null,
    var createdTime : Long?=null,
    var from: Any?=null,
    var message: ChatNotifyMessageEntity?=null,
    var type: Int?=null,
    var isGroup: Boolean?=null,
    var displayName: String?=null,
    var seq: Int?=null,
    var convName:String? =null
)
