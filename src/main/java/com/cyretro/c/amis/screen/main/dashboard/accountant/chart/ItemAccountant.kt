/*
 * Wraps the report for AccountantBinder; null data makes it show the no-data label.
 */
package com.cyretro.c.amis.screen.main.dashboard.accountant.chart

import com.cyretro.c.amis.screen.main.dashboard.accountant.AccountantReportData

data class ItemAccountant(
    var data: AccountantReportData? = null
)
