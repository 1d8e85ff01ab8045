/*
 * A Gson type token that keeps the generic type ArrayList<AttendanceEmployee> for deserialization.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.leaveapplication.addeditabsent

import com.google.gson.reflect.TypeToken
import com.cyretro.c.amis.data.entities.attendance.AttendanceEmployee

class SelectedSingleEmployeeToken : TypeToken<ArrayList<AttendanceEmployee>>()
