package com.cyretro.c.amis.data.model

/**
 * Equality uses only UserGroupID, and never matches a UserOut with the same ID.
 */
data class UserAdmin(
        var UserGroupID: Int? = null
)
