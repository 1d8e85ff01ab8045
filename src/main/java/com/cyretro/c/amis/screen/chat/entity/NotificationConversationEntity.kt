/*
 * Describes a conversation notification: group name, participants, removal details and an integer
 * type code, all optional.
 */
package com.cyretro.c.amis.screen.chat.entity

data class NotificationConversationEntity(
    var groupName: String? = null,
    var participants:ArrayList<Participant>? = null,
    var removedBy: String? = null,
    var removedInfo: RemovedInfo? = null,
    var type: Int? = null
)
