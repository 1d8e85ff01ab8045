/*
 * Immutable record of an avatar URL, a display name and a user string, all non-null.
 */
package com.cyretro.c.amis.screen.chat.entity

data class Participant(
    val avatarUrl:String,
    val displayName:String,
    val user:String
)
