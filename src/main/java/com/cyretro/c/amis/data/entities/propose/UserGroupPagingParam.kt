/*
 * Carries paging, sorting and filtering parameters, and Gson's SerializedName annotations give
 * their JSON keys.
 */
package com.cyretro.c.amis.data.entities.propose

import com.google.gson.annotations.SerializedName

class UserGroupPagingParam(
        @SerializedName("CustomFilter") var customFilter: String = "",
        @SerializedName("PageIndex") var pageIndex: Int? = 1,
        @SerializedName("PageSize") var pageSize: Int = -1,
        @SerializedName("Sort") var sort: String = "W3sic2VsZWN0b3IiOiAiRnVsbE5hbWUiLCAiZGVzYyI6ICJmYWxzZSJ9XQ==",
        @SerializedName("Filter") var filter: String? = null,
        var UseSp: Boolean? = true
)
