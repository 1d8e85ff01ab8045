/*
 * Holds the choices a user made on the revenue report screen and builds a default set of them.
 * getDefault gives each filter a fixed code plus a localized label from the given Context. It
 * takes the current year from the device calendar and reads the organization unit from stored
 * JSON. It then saves the whole default object as JSON under "REPORT_REVENUE" before returning it,
 * so each call overwrites any saved choices.
 */
package com.cyretro.c.amis.data.entities.newsfeed.report

import android.content.Context
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.common.TimeFilterEnum
import com.cyretro.c.amis.data.entities.ObjectPopup
import com.cyretro.c.amis.data.entities.contact.OrganizationEntity
import com.cyretro.c.amis.data.storage.sharef.AppPreferences
import java.util.Calendar

//lưu cache màn hình báo cáo -> để giữ lại thông tin user chọn
class ReportCacheRevenue (
    var currentUnit: OrganizationEntity? = null,
    var currentYearFilter: Int? = null,
    var currentViewRevenueBy: ObjectPopup? = null,
    var currentAnalyticBy: ObjectPopup? = null,
    var isIncludeDraftContract: Boolean = false,
    var currentViewReportBy: ObjectPopup? = null,
    var currentReportingPeriod: ObjectPopup? = null,
    var currentTimeRangeFilter: ObjectPopup? = null,
    var currentUnitOfAccount: ObjectPopup? = null,
){
    companion object{
        /**
         * The Context is used only to turn the enum title resources into display text, while the
         * stored codes stay the same in every language.
         */
        fun getDefault(context : Context):ReportCacheRevenue{
            // Calendar.getInstance uses the device's default time zone and locale, so the year is
            // the local one.
            val currentYear = Calendar.getInstance().get(Calendar.YEAR)
            val currentViewRevenueBy = ObjectPopup(
                code = EViewRevenueBy.ORDER.code,
                display = context.getString(EViewRevenueBy.ORDER.title)
            )
            val currentAnalyticBy = ObjectPopup(
                code = EAnalyticBy.ORDER.code,
                display = context.getString(EAnalyticBy.ORDER.title)
            )
            val currentViewReportRevenueBy = ObjectPopup(
                code = EViewReportRevenueBy.TIME.code,
                display = context.getString(EViewReportRevenueBy.TIME.title)
            )

            val filterReport = ObjectPopup(
                code = EReportingPeriod.MONTH.code,
                display = context.getString(EReportingPeriod.MONTH.title)
            )
            val filterTime = ObjectPopup(
                code = TimeFilterEnum.THIS_MONTH.code,
                display = context.getString(TimeFilterEnum.THIS_MONTH.title)
            )
            val unitCount = ObjectPopup(
                code = EUnitOfCount.BILLION.code,
                display = context.getString(EUnitOfCount.BILLION.title)
            )
            // MISACommon.isMisa() picks the preference key: when it is true, the unit is read from
            // "DEFAULT_UNIT_INITIATIVE", otherwise from "DEFAULT_UNIT". A missing entry is passed
            // to the converter as an empty string.
            val currentUnit = if (!MISACommon.isMisa()){
                val currentUnitStored = AppPreferences.getString("DEFAULT_UNIT")
                val unitSharef = MISACommon.convertJsonToObject(currentUnitStored?:"", OrganizationEntity::class.java)
                unitSharef
            }else{
                //mặc định là sáng kiến
                val currentUnitStored = AppPreferences.getString("DEFAULT_UNIT_INITIATIVE")
                val unitSharef = MISACommon.convertJsonToObject(currentUnitStored?:"", OrganizationEntity::class.java)
                unitSharef
            }
            // The arguments are positional, so their order must match the constructor. Several of
            // them are ObjectPopup, so a swap would still compile but would store a value in the
            // wrong field. Draft contracts start out excluded.
            val reportCacheRevenue = ReportCacheRevenue(
                currentUnit,
                currentYear,
                currentViewRevenueBy,
                currentAnalyticBy,
                false,
                currentViewReportRevenueBy,
                filterReport,
                filterTime,
                unitCount
            )
            AppPreferences.setString("REPORT_REVENUE", MISACommon.convertObjectToJson(reportCacheRevenue))
            return reportCacheRevenue
        }
    }
}
