/*
 * Uses Guava's TypeToken like WorkShiftListType. The trailing ? exists only in Kotlin, so the
 * captured Java type is the same.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.registerlateinearlyout.addeditlateinearlyout

import com.google.common.reflect.TypeToken
import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.WorkingShiftEntity
import java.util.ArrayList

@Suppress("UnstableApiUsage")
class WorkShiftListTypeAlt : TypeToken<ArrayList<WorkingShiftEntity>?>() {
}
