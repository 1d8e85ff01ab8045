package com.cyretro.c.amis.data.entities.dashboard.timesheetreport.frequencydetail

/**
 * Every field but PageSize starts null; PageSize defaults to 25.
 */
data class FrequencyDetailParam(
    var Number: Int? = null,
    var ToDate: String? = null,
    var FromDate: String? = null,
    var PageSize: Int = 25,
    var PageIndex: Int? = null,
    var StatisticalCriteria: Int? = null,
)
