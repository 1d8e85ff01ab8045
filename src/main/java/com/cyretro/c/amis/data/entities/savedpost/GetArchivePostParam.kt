package com.cyretro.c.amis.data.entities.savedpost

/**
 * Paging starts at page 1 with 10 items, and Sort defaults to this encoded string, sent unchanged.
 */
data class GetArchivePostParam(
    var PageIndex: Int = 1,
    var PageSize: Int = 10,
    var Sort : String = "W3sic2VsZWN0b3IiOiAiQ3JlYXRlZERhdGUiLCAiZGVzYyI6ICJ0cnVlIn1d"
)
