package com.cyretro.c.amis.data.entities.login

/**
 * No default here, so every caller must pass a value, even null.
 */
data class UserOption(
    val IsInstallMobileApp: Boolean?
)
