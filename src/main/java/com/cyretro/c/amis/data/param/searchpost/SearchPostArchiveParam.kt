package com.cyretro.c.amis.data.param.searchpost

data class SearchPostArchiveParam(
        var ValueSearch: String? = null,
        var PageIndex: Int? = null,
        var PageSize: Int = PAGE_SIZE,
        var Sort: String = "W3sic2VsZWN0b3IiOiAiQ3JlYXRlZERhdGUiLCAiZGVzYyI6ICJ0cnVlIn1d",
        var CustomParam: CustomParamEn? = null
) {
    companion object {
        /**
         * Default PageSize for any SearchPostArchiveParam that is not given its own value.
         */
        const val PAGE_SIZE = 15
    }
}
