package com.cyretro.c.amis.data.entities.login

/**
 * UserOption must be passed; IsAdminGroup may be omitted and stays null.
 */
data class UserLogin(
    val UserOption: UserOption,
    val IsAdminGroup: Boolean? = null,
)
