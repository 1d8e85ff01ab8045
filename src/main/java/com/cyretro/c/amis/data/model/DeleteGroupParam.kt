package com.cyretro.c.amis.data.model

/**
 * Leaving a group: the member who leaves and, when the last admin leaves, the member who
 * becomes admin.
 */
data class DeleteGroupParam(
    var UserOut: UserOut? = null,
    var UserAdmin: UserAdmin? = null
)
