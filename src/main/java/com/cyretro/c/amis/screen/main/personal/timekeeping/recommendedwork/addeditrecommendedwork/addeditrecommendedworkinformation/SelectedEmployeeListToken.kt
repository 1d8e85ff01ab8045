/*
 * Subclassing Gson's TypeToken keeps the generic type ArrayList<AttendanceEmployee> at runtime, so
 * Gson can deserialize a JSON array into that list.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.recommendedwork.addeditrecommendedwork.addeditrecommendedworkinformation

import com.google.gson.reflect.TypeToken
import com.cyretro.c.amis.data.entities.attendance.AttendanceEmployee

import java.util.ArrayList

class SelectedEmployeeListToken : TypeToken<ArrayList<AttendanceEmployee>>()
