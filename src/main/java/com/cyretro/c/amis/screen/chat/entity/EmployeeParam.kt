/*
 * Carries filter, paging and sort values for an employee query; Gson serializes the unannotated
 * fields under their own property names.
 */
package com.cyretro.c.amis.screen.chat.entity

import com.google.gson.annotations.SerializedName

const val PAGE_SIZE = 20

data class EmployeeParam(
    @SerializedName("Filter") var filter: String? = null,
    @SerializedName("PageIndex") var pageIndex: Int? = null,
    var PageSize: Int = PAGE_SIZE,
    var Sort: String = "W3sic2VsZWN0b3IiOiJGdWxsTmFtZSIsImRlc2MiOiJmYWxzZSJ9XQ==",
    var UseSp: Boolean = true
)
