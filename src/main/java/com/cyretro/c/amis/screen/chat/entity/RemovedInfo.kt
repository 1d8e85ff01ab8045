/*
 * Immutable record with the same three non-null strings as Participant, kept as a separate type.
 */
package com.cyretro.c.amis.screen.chat.entity

data class RemovedInfo(
    val avatarUrl:String,
    val displayName:String,
    val user:String
)
