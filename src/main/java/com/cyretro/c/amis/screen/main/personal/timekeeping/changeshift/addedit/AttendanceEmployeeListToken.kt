package com.cyretro.c.amis.screen.main.personal.timekeeping.changeshift.addedit

import com.google.common.reflect.TypeToken
import com.cyretro.c.amis.data.entities.attendance.AttendanceEmployee

/**
 * AttendanceEmployeeListToken.kt - TypeToken subclass for ArrayList<AttendanceEmployee>
 */
class AttendanceEmployeeListToken : TypeToken<ArrayList<AttendanceEmployee>>()
