package com.cyretro.c.amis.screen.chat.entity

/**
 * PageSize defaults to 20 and UseSp to true, but PageIndex stays null until set.
 */
data class PagingAttachmentParam(
    var CustomParam: CustomParam? = null,
    var PageIndex: Int? = null,
    var PageSize: Int? = 20,
    var UseSp: Boolean? = true
)
