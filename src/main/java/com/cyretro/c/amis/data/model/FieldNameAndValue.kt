package com.cyretro.c.amis.data.model

/**
 * The field changed by UpdateBannerParam: a group's cover image or a member's pin in the sidebar.
 */
data class FieldNameAndValue(
    var CoverImage: String? = null,
    var PinInSidebar: Int? = null
)
