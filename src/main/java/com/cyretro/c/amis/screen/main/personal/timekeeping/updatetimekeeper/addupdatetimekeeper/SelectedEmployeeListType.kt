/*
 * Gson TypeToken subclass that keeps the generic type ArrayList<AttendanceEmployee>, which erasure
 * would otherwise lose.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.updatetimekeeper.addupdatetimekeeper

import com.google.gson.reflect.TypeToken
import com.cyretro.c.amis.data.entities.attendance.AttendanceEmployee

class SelectedEmployeeListType: TypeToken<ArrayList<AttendanceEmployee>>()
