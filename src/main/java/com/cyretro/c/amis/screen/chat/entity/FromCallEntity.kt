/*
 * Holds a caller's alias, number, type and online flag, all declared non-null.
 */
package com.cyretro.c.amis.screen.chat.entity

data class FromCallEntity(
    val alias: String,
    val is_online: Boolean,
    val number: String,
    val type: String
)
