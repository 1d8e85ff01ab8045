/*
 * Holds the filter choices of an excellent staff report and builds a default set of them.
 * getDefault fills in unit, quantity, time filter and revenue-by, sets the date range for this
 * month, then writes the result as JSON under the EXCELLENT_STAFF preference key, replacing any
 * earlier value.
 */
package com.cyretro.c.amis.data.entities.newsfeed.report

import android.content.Context
import com.cyretro.c.amis.common.DateTimeUtil
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.common.TimeFilterEnum
import com.cyretro.c.amis.data.entities.ObjectPopup
import com.cyretro.c.amis.data.entities.contact.OrganizationEntity
import com.cyretro.c.amis.data.storage.sharef.AppPreferences
import java.util.Calendar

class ReportCacheExcellentStaff constructor(
    var currentUnit: OrganizationEntity? = null,
    var currentQuantity: ObjectPopup? = null,
    var currentTimeFilter: ObjectPopup? = null,
    var currentRevenueBy: ObjectPopup? = null,
    var fromDate: Calendar? = null,
    var toDate: Calendar? = null
) {
    companion object {
        fun getDefault(context: Context): ReportCacheExcellentStaff {
            val objectTimeFilter: ObjectPopup =
                ObjectPopup(code = TimeFilterEnum.THIS_MONTH.code, display = context.getString(TimeFilterEnum.THIS_MONTH.title))
            // Quantity and revenue-by show their code as text, e.g. "2" for ORDER, rather than a
            // resource title.
            val objQuantity: ObjectPopup =
                ObjectPopup(code = EFilterQuantity.TEN.code, display = EFilterQuantity.TEN.code.toString())
            val objRevenueBy: ObjectPopup =
                ObjectPopup(code = EFilterRevenueBy.ORDER.code, display = EFilterRevenueBy.ORDER.code.toString())
            // The unit is rebuilt from the JSON stored under DEFAULT_UNIT; fromDate and toDate
            // stay null until the consumer below assigns them.
            val cache =
                ReportCacheExcellentStaff(MISACommon.convertJsonToObject(AppPreferences.getString("DEFAULT_UNIT").orEmpty(), OrganizationEntity::class.java), objQuantity, objectTimeFilter, objRevenueBy)
            //set date mặc định
            DateTimeUtil.getTimeFilterByEnum(
                TimeFilterEnum.enumOf(TimeFilterEnum.THIS_MONTH.code),
                consumer = { fromDate, toDate ->
                    cache.fromDate = fromDate;
                    cache.toDate = toDate;
                })
            //lưu lại cache mặc định
            AppPreferences.setString(
                "EXCELLENT_STAFF",
                MISACommon.convertObjectToJson(cache)
            )
            // The returned object is the same instance that was just saved to preferences.
            return cache
        }
    }
}
