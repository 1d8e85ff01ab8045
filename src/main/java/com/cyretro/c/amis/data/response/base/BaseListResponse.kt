/*
 * Maps a list reply with "PageData" items, a "Total" count and a "CustomData" object; each stays
 * null when the JSON omits it.
 */
package com.cyretro.c.amis.data.response.base

import com.google.gson.annotations.SerializedName

import com.cyretro.c.amis.data.entities.timekeepremote.CustomData

class BaseListResponse<D>(
    @SerializedName("PageData") var pageData: java.util.ArrayList<D>? = null,
    @SerializedName("Total") var total: Int? = null,
    @SerializedName("CustomData") var customData: CustomData? = null
) {
}
