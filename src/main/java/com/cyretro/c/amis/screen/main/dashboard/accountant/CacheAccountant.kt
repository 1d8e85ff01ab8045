/*
 * Holds the accountant report's filter settings, which AccountantBinder rebuilds from JSON stored
 * in preferences. By default the range is this month, there are no dates or unit, and revenue is
 * excluded.
 */
package com.cyretro.c.amis.screen.main.dashboard.accountant

import com.cyretro.c.amis.common.TimeFilterEnum
import com.cyretro.c.amis.data.entities.contact.OrganizationEntity
import java.util.Calendar

data class CacheAccountant(
    var timeRangeReport: TimeFilterEnum = TimeFilterEnum.THIS_MONTH,
    var fromDate: Calendar? = null,
    var toDate: Calendar? = null,
    var currentUnit: OrganizationEntity? = null,
    var includeRevenue: Boolean = false,
)
