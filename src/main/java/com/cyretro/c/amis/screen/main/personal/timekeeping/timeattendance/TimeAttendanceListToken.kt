/*
 * Keeps the generic type ArrayList<TimeAttendanceEntity> for Gson, which type erasure would
 * otherwise lose.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.timeattendance

import com.google.gson.reflect.TypeToken
import com.cyretro.c.amis.data.entities.timesheet.TimeAttendanceEntity

class TimeAttendanceListToken : TypeToken<ArrayList<TimeAttendanceEntity>>()
