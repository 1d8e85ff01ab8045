/*
 * Holds paging, filter, quick-search and custom values for a salary feedback query, with the page
 * size defaulting to ten.
 */
package com.cyretro.c.amis.data.entities.salary

data class SalaryFeedbackParam(
    var PAGESIZE: Int ? = PAGE_SIZE,
    var PAGEINDEX: Int ? = null,
    var FILTER: String ? = null,
    var QUICKSEARCH: String ? = null,
    var CUSTOMPARAM: CUSTOMPARAM ? = null
) {
    companion object {
        const val PAGE_SIZE = 10
    }
}
