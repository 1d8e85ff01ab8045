/*
 * Gson request body for listing posts in a group; Innovation has no SerializedName, so Gson keys
 * it by its property name.
 */
package com.cyretro.c.amis.data.param.group

import com.google.gson.annotations.SerializedName

data class GetListPostInGroupParam(
    @SerializedName("SearchValue") var searchValue: String = "",
    @SerializedName("News") var news: Int? = 1,
    @SerializedName("Status") var status: Int? = 2,
    var Innovation: Int? = 3,
    @SerializedName("Other") var other: Int? = 100
)
