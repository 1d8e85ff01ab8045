package com.cyretro.c.amis.data.entities.propose

/**
 * UserID defaults to null, so an instance built without arguments names no user.
 */
data class ManagerParam(
    var UserID: String? = null
)
