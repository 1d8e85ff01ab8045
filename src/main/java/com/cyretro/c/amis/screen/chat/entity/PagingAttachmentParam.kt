/*
 * Holds paging parameters, and Gson writes customParam and pageIndex under capitalized JSON keys.
 */
package com.cyretro.c.amis.screen.chat.entity

import com.google.gson.annotations.SerializedName

data class PagingAttachmentParam(
    @SerializedName("CustomParam") var customParam: CustomParam? = null,
    @SerializedName("PageIndex") var pageIndex: Int? = null,
    var PageSize: Int? = 20,
    var UseSp: Boolean? = true
)
