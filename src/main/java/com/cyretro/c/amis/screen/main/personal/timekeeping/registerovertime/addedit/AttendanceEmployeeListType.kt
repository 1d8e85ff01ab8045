/*
 * Captures the full generic type ArrayList<AttendanceEmployee>, which erasure would otherwise
 * drop, so Gson can parse a JSON array into that list type.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.registerovertime.addedit

import com.google.gson.reflect.TypeToken
import com.cyretro.c.amis.data.entities.attendance.AttendanceEmployee

class AttendanceEmployeeListType : TypeToken<ArrayList<AttendanceEmployee>>() {
}
