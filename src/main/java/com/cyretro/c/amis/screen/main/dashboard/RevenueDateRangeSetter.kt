/*
 * Writes a chosen range into the revenue report parameters as yyyy/MM/dd HH:mm:ss strings; unlike
 * the initiative setter, it sets no year.
 */
package com.cyretro.c.amis.screen.main.dashboard

import com.cyretro.c.amis.common.DateTimeUtil
import com.cyretro.c.amis.data.entities.report.RevenueReportParam
import java.util.Calendar

class RevenueDateRangeSetter(private val param: RevenueReportParam){
    fun applyDateRange(fDate : Calendar, tDate: Calendar){
        param.fromDate = DateTimeUtil.convertDateToString(fDate.time, "yyyy/MM/dd HH:mm:ss")
        param.toDate = DateTimeUtil.convertDateToString(tDate.time, "yyyy/MM/dd HH:mm:ss")
    }
}
