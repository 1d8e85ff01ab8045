/*
 * Describes a paged, sorted user-group query; Gson writes the annotated fields under their
 * capitalized keys.
 */
package com.cyretro.c.amis.data.entities.propose

import com.google.gson.annotations.SerializedName

data class GetListUserGroupParam(
    @SerializedName("CustomParam") var customParam: CustomParam? = CustomParam(),
    @SerializedName("PageIndex") var pageIndex: Int = 1,
    @SerializedName("PageSize") var pageSize: Int = -1,
    @SerializedName("Sort") var sort: String = "W3sic2VsZWN0b3IiOiAiRnVsbE5hbWUiLCAiZGVzYyI6ICJmYWxzZSJ9XQ==",
    var UseSp: Boolean = true
)
