/*
 * Holds a statistic's ID, name and type; every field defaults to null.
 */
package com.cyretro.c.amis.data.entities.humanreportsetting

data class StatisticStructureObject(
    var statisticID: Int? = null,
    var statisticName: String? = null,
    var type: Int? = null
)
