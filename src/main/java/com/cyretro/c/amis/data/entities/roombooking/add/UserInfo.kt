package com.cyretro.c.amis.data.entities.roombooking.add

/**
 * Equality uses all three mutable fields, so changing one breaks hash-set lookup.
 */
data class UserInfo(
    var Email: String? = null,
    var FullName: String? = null,
    var UserID: String? = null
)
