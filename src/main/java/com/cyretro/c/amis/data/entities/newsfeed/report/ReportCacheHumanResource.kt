/*
 * Holds the filter choices of a human resource report and builds a default set of them. getDefault
 * resolves each title through the context, reads the unit from the DEFAULT_UNIT preference, and
 * stores the result as JSON under HUMAN_RESOURCE, overwriting any previous value.
 */
package com.cyretro.c.amis.data.entities.newsfeed.report

import android.content.Context
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.common.TimeFilterEnum
import com.cyretro.c.amis.data.entities.ObjectPopup
import com.cyretro.c.amis.data.entities.contact.OrganizationEntity
import com.cyretro.c.amis.data.storage.sharef.AppPreferences
import java.util.Calendar

class ReportCacheHumanResource constructor(
    var currentReportType : ObjectPopup? = null,
    var currentUnit : OrganizationEntity? =null,
    var currentViewReportBy : ObjectPopup? = null,
    var currentReportingPeriod : ObjectPopup? = null,
    var currentYearFilter : Int? = null,
    var currentTimeRangeFilter : ObjectPopup? = null,
)
{
    companion object{
        /**
         * Each call takes the current calendar year from Calendar.getInstance() for the year
         * filter and saves over the stored cache.
         */
        fun getDefault(context: Context): ReportCacheHumanResource {
            // Arguments are positional, in constructor order: report type, unit, view-by,
            // reporting period, year, then time range. Reordering the ObjectPopup fields would
            // silently mismatch them.
            val cacheHumanReference =ReportCacheHumanResource(
                ObjectPopup(code = EReportTypeHumanResource.QUANTITY.code, display = context.getString(EReportTypeHumanResource.QUANTITY.title)) ,MISACommon.convertJsonToObject(AppPreferences.getString(
                    "DEFAULT_UNIT").orEmpty(), OrganizationEntity::class.java),
                ObjectPopup(code = EViewReportByHumanResource.TIME.code, display = context.getString(EViewReportByHumanResource.TIME.title)),
                ObjectPopup(code = EReportingPeriod.MONTH.code, display = context.getString(EReportingPeriod.MONTH.title)),
                Calendar.getInstance().get(Calendar.YEAR),
                ObjectPopup(code = TimeFilterEnum.THIS_MONTH.code, display = context.getString(TimeFilterEnum.THIS_MONTH.title))
            )
            //lưu lại cache mặc định
            AppPreferences.setString("HUMAN_RESOURCE", MISACommon.convertObjectToJson(cacheHumanReference))
            return cacheHumanReference
        }
    }
}
