/*
 * Pairs a date with a mutable list of WorkingShift entries, which may be null and which starts
 * empty.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.registershiftrequest.registershift.shift

import com.cyretro.c.amis.data.entities.shift.WorkingShift
import java.util.Date

data class DateWithListWorkingShift(
    var date: Date,
    var listWorkingShift: ArrayList<WorkingShift?> = arrayListOf()
)
