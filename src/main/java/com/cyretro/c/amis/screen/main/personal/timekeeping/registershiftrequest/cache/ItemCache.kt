/*
 * One cached entry: a date and its selected working shifts, replaced by date when cached.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.registershiftrequest.cache

import com.cyretro.c.amis.data.entities.shift.WorkingShift
import java.util.Date

data class ItemCache(
    var date: Date,
    var listSelectedWorkingShift: ArrayList<WorkingShift> = ArrayList()
)
