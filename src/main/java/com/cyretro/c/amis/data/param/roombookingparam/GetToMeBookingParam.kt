package com.cyretro.c.amis.data.param.roombookingparam

/**
 * Paging defaults to PageIndex 1 with 10 rows; Sort defaults to a preset string.
 */
data class GetToMeBookingParam(
    var PageSize: Int = 10,
    var PageIndex: Int = 1,
    var UseSp: Int? = 0,
    var Filter: String = "",
    var Sort: String = "W3sic2VsZWN0b3IiOiAiU3RhcnREYXRlIiwgImRlc2MiOiAidHJ1ZSJ9XQ==",
    var CustomFilter: String = ""
)
