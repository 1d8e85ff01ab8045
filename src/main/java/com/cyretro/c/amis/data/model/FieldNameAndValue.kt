package com.cyretro.c.amis.data.model

import com.google.gson.annotations.SerializedName

/**
 * The field changed by UpdateBannerParam: a group's cover image or a member's pin in the sidebar.
 */
data class FieldNameAndValue(
    @SerializedName("CoverImage") var coverImage: String? = null,
    @SerializedName("PinInSidebar") var pinInSidebar: Int? = null
)
