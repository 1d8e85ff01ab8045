package com.cyretro.c.amis.data.entities.dashboard.timesheetreport

/**
 * Equality and hashCode cover both fields; both may stay null.
 */
data class ViewByObject(
    var StatisticalID:Int? = null,
    var StatisticalName:String? = null,
){

}
