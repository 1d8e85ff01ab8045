/*
 * Holds three nullable strings: a MilatroUserID, an avatar URL and a display name.
 */
package com.cyretro.c.amis.screen.chat.entity

data class MilatroInfo(
    var MilatroUserID: String? = null,
    var AvatarUrl: String? = null,
    var DisplayName: String? = null,
)
