package com.cyretro.c.amis.data.entities.profile

/**
 * All fields are nullable; equality compares all four, including TenantID.
 */
data class CoverImage(
    var CoverImageID: String? = null,
    var Type: Int? = null,
    var UserID: String? = null,
    var TenantID: String? = null
)
