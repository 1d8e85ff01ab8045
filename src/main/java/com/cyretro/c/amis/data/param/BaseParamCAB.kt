/*
 * Describes a paged, filtered and sorted query whose JSON keys come from SerializedName, or from
 * the property name for UseSp.
 */
package com.cyretro.c.amis.data.param

import com.google.gson.annotations.SerializedName

/**
 * Only pageSize is non-null, so a default-built instance still carries a page size of 20 with no
 * page index.
 */
data class BaseParamCAB (
    @SerializedName("CustomParam") var customParam: CustomParamCAB? = null,
    @SerializedName("Filter") var filter: Any? = null,
    @SerializedName("CustomFilter") var customFilter: Any? = null,
    @SerializedName("PageIndex") var pageIndex: Int? = null,
    @SerializedName("PageSize") var pageSize: Int = 20,
    @SerializedName("QuickSearch") var quickSearch: Any? = null,
    @SerializedName("Sort") var sort: String? = null,
    var UseSp: Boolean? = null
)
