/*
 * Writes a chosen range into the chart-initiative request parameters as yyyy/MM/dd HH:mm:ss
 * strings.
 */
package com.cyretro.c.amis.screen.main.dashboard

import com.cyretro.c.amis.common.DateTimeUtil
import com.cyretro.c.amis.data.param.GetChartInitiativeParam
import java.util.Calendar

class InitiativeDateRangeSetter(private val param: GetChartInitiativeParam) {
    fun applyDateRange(from : Calendar, to: Calendar){
        param.fromDate = DateTimeUtil.convertDateToString(from.time,"yyyy/MM/dd HH:mm:ss")
        param.toDate = DateTimeUtil.convertDateToString(to.time,"yyyy/MM/dd HH:mm:ss")
        // The year comes from the end date, so a range crossing New Year takes the later year.
        param.year = to.get(Calendar.YEAR)
    }
}
