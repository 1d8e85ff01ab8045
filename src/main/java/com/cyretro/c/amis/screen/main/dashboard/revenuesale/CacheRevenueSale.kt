/*
 * Holds the revenue-sale report selections as mutable fields. Defaults give a monthly board
 * sale-revenue report for this month, with year 0 and no unit or custom date range.
 */
package com.cyretro.c.amis.screen.main.dashboard.revenuesale

import com.cyretro.c.amis.common.TimeFilterEnum
import com.cyretro.c.amis.data.entities.contact.OrganizationEntity
import com.cyretro.c.amis.data.entities.newsfeed.report.EReportingPeriod
import java.util.Calendar

data class CacheRevenueSale(
    var year: Int = 0,
    var viewBy: EReportingPeriod = EReportingPeriod.MONTH,
    var reportRole: EReportTypeByRole = EReportTypeByRole.BOD_SALE_REVENUE,
    var currentUnit: OrganizationEntity? = null,
    var fromDate: Calendar? = null,
    var toDate: Calendar? = null,
    var timeRangeReport: TimeFilterEnum = TimeFilterEnum.THIS_MONTH
)
