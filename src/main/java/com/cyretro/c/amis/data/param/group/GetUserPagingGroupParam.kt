package com.cyretro.c.amis.data.param.group

/**
 * Same paging defaults as the member query, but with its own fixed Sort string.
 */
data class GetUserPagingGroupParam (
    var PageSize:Int = 10,
    var PageIndex:Int = 1,
    var Filter:String = "",
    var Sort:String = "W3sic2VsZWN0b3IiOiAiVXNlclN0YXR1cyIsICJkZXNjIjogInRydWUifSx7InNlbGVjdG9yIjogIkZ1bGxOYW1lIiwgImRlc2MiOiAiZmFsc2UifV0=",
    var CustomFilter:String = ""
)
