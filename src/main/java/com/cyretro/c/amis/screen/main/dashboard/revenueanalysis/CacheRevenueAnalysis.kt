/*
 * Keeps the filter choices for the revenue analysis report in one mutable object, with defaults
 * for role, time range and market.
 */
package com.cyretro.c.amis.screen.main.dashboard.revenueanalysis

import com.cyretro.c.amis.common.TimeFilterEnum
import com.cyretro.c.amis.data.entities.contact.OrganizationEntity
import java.util.Calendar

/**
 * Every field has a default, so the no-argument constructor gives a usable starting filter with no
 * custom date range.
 */
data class CacheRevenueAnalysis(
    var role: EReportRole = EReportRole.AdministrativeCouncil,
    var timeRangeReport: TimeFilterEnum = TimeFilterEnum.THIS_MONTH,
    var fromDate:Calendar?= null,
    var toDate: Calendar?= null,
    var currentUnit: OrganizationEntity? = null,
    var market: EMarket = EMarket.GOVERNMENT
)
