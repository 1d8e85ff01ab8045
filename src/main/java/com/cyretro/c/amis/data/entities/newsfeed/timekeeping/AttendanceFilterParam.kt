package com.cyretro.c.amis.data.entities.newsfeed.timekeeping

data class AttendanceFilterParam(
    var PageSize: Int = PAGE_SIZE, // Kích thước trang
    var PageIndex: Int = 1, // Chỉ số trang
    var CustomParam: CustomParam? = null,
) {
    companion object {
        /**
         * Default page size; with PageIndex starting at 1, a fresh param requests rows 1 to 25.
         */
        const val PAGE_SIZE = 25
    }
}
