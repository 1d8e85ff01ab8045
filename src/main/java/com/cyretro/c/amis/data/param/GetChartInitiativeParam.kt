package com.cyretro.c.amis.data.param

/**
 * Every field defaults to null; OrganizationUnitID is a String here, not an Int.
 */
data class GetChartInitiativeParam(
    var FromDate: String? = null,
    var ToDate: String? = null,
    var OrganizationName: String? = null,
    var OrganizationUnitID: String? = null,
    var Period: String? = null,
    var SessionReport: Int? = null,
    var Year: Int? = null,
    var ViewReportAs: Int? = null
)
