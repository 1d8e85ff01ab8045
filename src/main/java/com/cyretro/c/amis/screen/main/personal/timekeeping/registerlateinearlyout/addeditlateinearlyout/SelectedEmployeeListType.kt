/*
 * A Gson TypeToken subclass that keeps the ArrayList<AttendanceEmployee> type at runtime for
 * generic deserialization.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.registerlateinearlyout.addeditlateinearlyout

import com.google.gson.reflect.TypeToken
import com.cyretro.c.amis.data.entities.attendance.AttendanceEmployee
import java.util.ArrayList

class SelectedEmployeeListType : TypeToken<ArrayList<AttendanceEmployee>>() {
}
