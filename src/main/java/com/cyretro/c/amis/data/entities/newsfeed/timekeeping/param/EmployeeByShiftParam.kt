package com.cyretro.c.amis.data.entities.newsfeed.timekeeping.param

/**
 * CustomFilter defaults to a fixed encoded string unless a caller replaces it.
 */
data class EmployeeByShiftParam(
    var PageIndex: Int = 0,
    var PageSize: Int = PAGE_SIZE,
    var QuickSearch: QuickSearch2? = null,
    var CustomFilter: String = "W1snU3RhdHVzJywgJzw+JywgJzInIF1d",
    var CustomParam: CustomParam2? = null
) {
    companion object {
        const val PAGE_SIZE = 20
    }
}
