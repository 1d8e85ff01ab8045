package com.cyretro.c.amis.data.entities.propose

/**
 * Not a data class, so instances compare by reference; PageIndex defaults to 1.
 */
class UserGroupPagingParam(
        var CustomFilter: String = "",
        var PageIndex: Int? = 1,
        var PageSize: Int = -1,
        var Sort: String = "W3sic2VsZWN0b3IiOiAiRnVsbE5hbWUiLCAiZGVzYyI6ICJmYWxzZSJ9XQ==",
        var Filter: String? = null,
        var UseSp: Boolean? = true
)
