package com.cyretro.c.amis.data.model

/**
 * Same shape as UserAdmin, but data-class equality never treats them as equal.
 */
data class UserOut(
    var UserGroupID: Int? = null
)
