/*
 * Gives Gson a concrete generic type for reading JSON into an ArrayList of AttendanceType.
 */
package com.cyretro.c.amis.screen.main.dashboard.timesheetreport.setting

import com.google.gson.reflect.TypeToken
import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.AttendanceType

class AttendanceTypeListToken : TypeToken<ArrayList<AttendanceType>>()
