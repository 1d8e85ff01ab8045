package com.cyretro.c.amis.screen.chat.entity

/**
 * Default for EmployeeParam.PageSize, so changing it changes every page size not set explicitly.
 */
const val PAGE_SIZE = 20

data class EmployeeParam(
    var Filter: String? = null,
    var PageIndex: Int? = null,
    var PageSize: Int = PAGE_SIZE,
    var Sort: String = "W3sic2VsZWN0b3IiOiJGdWxsTmFtZSIsImRlc2MiOiJmYWxzZSJ9XQ==",
    var UseSp: Boolean = true
)
