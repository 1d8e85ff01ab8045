package com.cyretro.c.amis.data.entities.newsfeed.timekeeping

data class TimeKeeperFilterParam(
    var PageSize: Int = PAGE_SIZE,
    var PageIndex: Int? = null,
    var CustomParam: CustomParamEntity? = null,
) {
    companion object {
        /**
         * Default for PageSize when the caller sets no page size.
         */
        const val PAGE_SIZE = 15
    }
}
