package com.cyretro.c.amis.data.entities.propose

/**
 * Defaults are the first page, PageSize -1, a fixed encoded Sort string, and a fresh CustomParam.
 */
data class GetListUserGroupParam(
    var CustomParam: CustomParam? = CustomParam(),
    var PageIndex: Int = 1,
    var PageSize: Int = -1,
    var Sort: String = "W3sic2VsZWN0b3IiOiAiRnVsbE5hbWUiLCAiZGVzYyI6ICJmYWxzZSJ9XQ==",
    var UseSp: Boolean = true
)
