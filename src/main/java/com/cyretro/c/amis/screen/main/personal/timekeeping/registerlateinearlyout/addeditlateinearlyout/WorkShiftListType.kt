/*
 * Uses Guava's TypeToken, not Gson's, to capture ArrayList<WorkingShiftEntity>; the suppression
 * covers Guava's unstable-API marker.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.registerlateinearlyout.addeditlateinearlyout

import com.google.common.reflect.TypeToken
import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.WorkingShiftEntity
import java.util.ArrayList

@Suppress("UnstableApiUsage")
class WorkShiftListType : TypeToken<ArrayList<WorkingShiftEntity>>() {
}
