/*
 * Holds the filter choices for the initiative report: the unit, the year, the view-by mode, the
 * reporting period and the time range. getDefault builds a starting set of these choices. The unit
 * is decoded from JSON stored under "DEFAULT_UNIT_INITIATIVE". The year is the current calendar
 * year. The view-by mode, period and time range are fixed codes whose display text is resolved
 * through the given Context.
 */
package com.cyretro.c.amis.screen.main.dashboard.initiative.model

import android.content.Context
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.common.TimeFilterEnum
import com.cyretro.c.amis.data.entities.ObjectPopup
import com.cyretro.c.amis.data.entities.contact.OrganizationEntity
import com.cyretro.c.amis.data.entities.newsfeed.report.EViewReportRevenueBy
import com.cyretro.c.amis.data.storage.sharef.AppPreferences
import java.util.Calendar

class CacheInitiative(
    var currentUnit: OrganizationEntity? = null, var currentYearFilter: Int? = null,
    var currentViewReportBy: ObjectPopup? = null,
    var currentReportingPeriod: ObjectPopup? = null,
    var currentTimeRangeFilter: ObjectPopup? = null

) {
    companion object {
        /**
         * A missing preference is passed on as an empty string, so what currentUnit becomes then
         * depends on convertJsonToObject.
         */
        fun getDefault(context: Context): CacheInitiative {
            return CacheInitiative(
                currentUnit = MISACommon.convertJsonToObject(
                    AppPreferences.getString("DEFAULT_UNIT_INITIATIVE") ?: "",
                    OrganizationEntity::class.java
                ),
                currentYearFilter = Calendar.getInstance().get(Calendar.YEAR),
                currentViewReportBy = ObjectPopup(
                    code = EViewReportInitiativeBy.UNIT.code,
                    display = context.getString(EViewReportRevenueBy.UNIT.title)
                ),
                currentReportingPeriod = ObjectPopup(
                    code = EReportingPeriod.MONTH.code,
                    display = context.getString(EReportingPeriod.MONTH.title)
                ),
                currentTimeRangeFilter = ObjectPopup(
                    code = TimeFilterEnum.THIS_YEAR.code,
                    display = context.getString(TimeFilterEnum.THIS_YEAR.title)
                )
            )
        }
    }
}
