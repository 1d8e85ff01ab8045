/*
 * Holds nullable, mutable values for the current organization unit, year, period, statistic type
 * and statistic value, all defaulting to null.
 */
package com.cyretro.c.amis.data.entities.humanreportsetting

import com.cyretro.c.amis.data.entities.contact.OrganizationEntity

data class CacheHumanResourceVary(
    var currentUnit: OrganizationEntity? = null,
    var currentYearFilter: Int?= null,
    var currentPeriod:Int?=null,
    var statisticType:Int?=null,
    var statisticValue:String?=null
)
