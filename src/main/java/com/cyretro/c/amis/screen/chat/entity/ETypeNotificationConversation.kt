/*
 * Gives conversation notification kinds integer codes: added 1, delete 2, group rename 3.
 */
package com.cyretro.c.amis.screen.chat.entity

enum class ETypeNotificationConversation(val value:Int) {
    ADDED(1),
    DELETE(2),
    RENAME_GROUP(3)
}
