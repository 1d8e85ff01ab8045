/*
 * Gives each attachment kind a fixed integer code: images 121, other attachments 120.
 */
package com.cyretro.c.amis.screen.chat.entity

enum class ETypeAttachmentChat(val value:Int) {
    IMAGE(121),
    ATTACHMENT(120)
}
