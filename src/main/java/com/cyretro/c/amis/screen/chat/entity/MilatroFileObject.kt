/*
 * Wraps an optional Metadata value, which stays null until set.
 */
package com.cyretro.c.amis.screen.chat.entity

data class MilatroFileObject(
    var metadata: Metadata? = null,
)
