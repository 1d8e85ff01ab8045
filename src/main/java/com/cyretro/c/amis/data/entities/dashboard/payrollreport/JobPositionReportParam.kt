package com.cyretro.c.amis.data.entities.dashboard.payrollreport

/**
 * Defaults: 20 rows per page, a new QuickSearch, preset Sort; PageIndex null.
 */
data class JobPositionReportParam (
    var CustomParam: CustomParam? = null,
    var PageIndex: Int? = null,
    var PageSize: Int = 20,
    var QuickSearch: QuickSearch? = QuickSearch(),
    var Sort: String = "W3sic2VsZWN0b3IiOiJKb2JQb3NpdGlvbklEIiwiZGVzYyI6IHRydWV9XQ=="
){}
