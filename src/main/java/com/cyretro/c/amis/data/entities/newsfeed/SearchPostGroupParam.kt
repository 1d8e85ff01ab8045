package com.cyretro.c.amis.data.entities.newsfeed

data class SearchPostGroupParam(
    var Sort: String? = "W3sic2VsZWN0b3IiOiAiQ3JlYXRlZERhdGUiLCAiZGVzYyI6ICJ0cnVlIn1d",
    var Filter: String = "",
    var QuickSearch: QuickSearch? = null,
    var PageIndex: Int? = null,
    var PageSize: Int = PAGE_SIZE
) {
    companion object {
        /**
         * Default for PageSize; changing it changes every search built without an explicit size.
         */
        const val PAGE_SIZE = 10
    }
}
