/*
 * Gson request body for a paged user query, keyed by PascalCase JSON names.
 */
package com.cyretro.c.amis.data.param.group

import com.google.gson.annotations.SerializedName

/**
 * Defaults ask for page 1 of 10 with empty filters, and the encoded Sort string is sent as-is.
 */
data class GetUserPagingGroupParam (
    @SerializedName("PageSize") var pageSize:Int = 10,
    @SerializedName("PageIndex") var pageIndex:Int = 1,
    @SerializedName("Filter") var filter:String = "",
    @SerializedName("Sort") var sort:String = "W3sic2VsZWN0b3IiOiAiVXNlclN0YXR1cyIsICJkZXNjIjogInRydWUifSx7InNlbGVjdG9yIjogIkZ1bGxOYW1lIiwgImRlc2MiOiAiZmFsc2UifV0=",
    @SerializedName("CustomFilter") var customFilter:String = ""
)
