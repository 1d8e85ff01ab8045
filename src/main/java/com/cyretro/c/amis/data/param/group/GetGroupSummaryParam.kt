package com.cyretro.c.amis.data.param.group

/**
 * A plain class, not a data class, so there is no generated equals or copy; QuickSearch must be
 * passed.
 */
class GetGroupSummaryParam(
    var Sort: String = "W3sic2VsZWN0b3IiOiAiQ3JlYXRlZERhdGUiLCAiZGVzYyI6ICJ0cnVlIn1d",
    var Filter: String = "",
    var QuickSearch: QuickSearch,
)
