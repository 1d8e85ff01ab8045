/*
 * Writes a calendar range as two "yyyy-MM-dd'T'HH:mm:ss" strings into shared Ref holders, so the
 * caller reads both bounds after invoking it as a (Calendar, Calendar) function.
 */
package com.cyretro.c.amis.screen.main.applist.newfeed.notification

import com.cyretro.c.amis.common.DateTimeUtil
import java.util.Calendar
import kotlin.jvm.internal.Ref

class DateRangeFormatter(
    private val fromRef: Ref.ObjectRef<String>,
    private val toRef: Ref.ObjectRef<String>
) : (Calendar, Calendar) -> Unit {

    override fun invoke(fDate: Calendar, tDate: Calendar) {
        formatDateRange(fDate, tDate)
    }

    fun formatDateRange(fDate: Calendar, tDate: Calendar) {
        // A null conversion result is stored as an empty string rather than null.
        fromRef.element = DateTimeUtil.convertDateToString(fDate.time, "yyyy-MM-dd'T'HH:mm:ss") ?: ""
        toRef.element = DateTimeUtil.convertDateToString(tDate.time, "yyyy-MM-dd'T'HH:mm:ss") ?: ""
    }
}
