package com.cyretro.c.amis.data.param.group

/**
 * CustomParam has no default and must be passed; PageIndex counts from 1.
 */
data class GetGroupPagingParam(
    var Sort: String = "W3sic2VsZWN0b3IiOiAiQ3JlYXRlZERhdGUiLCAiZGVzYyI6ICJ0cnVlIn1d",
    var Filter: String = "",
    var QuickSearch: QuickSearch2? = QuickSearch2(),
    var CustomParam: CustomParam2,
    var PageIndex: Int = 1,
    var PageSize: Int = 10
)
