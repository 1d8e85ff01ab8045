package com.cyretro.c.amis.data.entities.propose

class ReplacePagingParam(
    var CustomFilter: String = "",
    var PageIndex: Int? = null,
    var PageSize: Int = 30,
    var Sort: String = "W3sic2VsZWN0b3IiOiAiRnVsbE5hbWUiLCAiZGVzYyI6ICJmYWxzZSJ9XQ==",
    var Filter: String? = null
)
