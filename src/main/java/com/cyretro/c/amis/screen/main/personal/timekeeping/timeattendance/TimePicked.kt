/*
 * Runs after a time is picked for one detail entry. It marks the entry timed and sets its HH:mm
 * text. It then scans every employee row's shifts for an untimed entry at position mIndex,
 * refreshes the list, and sets the matching check-all column's selection to the result of that
 * scan.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.timeattendance

import com.cyretro.c.amis.common.DateTimeUtil
import com.cyretro.c.amis.data.entities.timesheet.CheckAllKipEntity
import com.cyretro.c.amis.data.entities.timesheet.DetailKipEntity
import com.cyretro.c.amis.data.entities.timesheet.TimeAttendanceEntity
import java.util.Calendar
import kotlin.jvm.internal.Ref

class TimePicked(private val detail: DetailKipEntity,private val calendarRef: Ref.ObjectRef<Calendar>,private val fragment : TimeAttendanceFragment,private val mIndex: Int?) :
    (Calendar) -> Unit {
    override fun invoke(calendar: Calendar) {
        detail.isTimed = true
        // The text is read from calendarRef.element, and the calendar argument is not used.
        detail.time = DateTimeUtil.convertDateToString(calendarRef.element.time, "HH:mm")
        // With no rows, only the picked entry changes, and neither adapter is refreshed.
        if (fragment.items.size > 0) {
            // The "check all" column stays selected only if no row has an untimed entry at this index
            var allTimed = true
            for (i in 0 until fragment.items.size) {
                val item = fragment.items[i]
                if (item is TimeAttendanceEntity) {
                    if (item.workingShiftTimes != null) {
                        for (j in 0 until item.workingShiftTimes!!.size) {
                            val data = item.workingShiftTimes!![j]
                            // When listKipDetail is null the range is 0 until 0, which is empty.
                            for (k in 0 until (data.listKipDetail?.size ?: 0)) {
                                // A null mIndex never equals k, so in that case allTimed stays
                                // true.
                                if (mIndex == k && data.listKipDetail?.get(k)?.isTimed == false) {
                                    allTimed = false
                                    // This break leaves only the k loop, so later shifts and rows
                                    // are still scanned, but allTimed cannot become true again.
                                    break
                                }
                            }
                        }
                    }
                }
            }
            fragment.adapter.notifyDataSetChanged()
            if (fragment.itemsCheckAll.size > 0) {
                for (j in 0 until fragment.itemsCheckAll.size) {
                    // Only the column at mIndex changes, and a null mIndex changes none.
                    if (mIndex != j) {
                        continue
                    }
                    (fragment.itemsCheckAll[j] as CheckAllKipEntity).isSelect = allTimed
                }
                fragment.adapterCheckAll.notifyDataSetChanged()
            }
        }
    }
}
