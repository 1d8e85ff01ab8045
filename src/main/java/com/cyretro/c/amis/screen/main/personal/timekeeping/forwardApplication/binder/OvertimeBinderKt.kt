/*
 * Turns a pair of timestamp strings into localized minutes or hours-and-minutes text for the
 * overtime row title.
 */
@file:JvmName("OvertimeBinderKt")

package com.cyretro.c.amis.screen.main.personal.timekeeping.forwardApplication.binder

import android.content.Context
import com.cyretro.c.amis.R
import com.cyretro.c.amis.common.DateTimeUtil
import com.cyretro.c.amis.common.MISACommon
import java.util.concurrent.TimeUnit

/**
 * The receiver is the start and t is the end, both parsed with the same millisecond timestamp
 * pattern. For example, 10:00 to 11:30 gives 90 minutes, so hour is 1 and minuet is 30, which
 * yields "1 <hours> 30 <minutes>". 120 minutes gives "2 <hours>".
 */
fun String?.getTime(t: String?, context: Context): String {
    try {
        val fromDate = DateTimeUtil.convertStringToDate(this ?: "", format = "yyyy-MM-dd'T'HH:mm:ss.SSS")
        val toDate = DateTimeUtil.convertStringToDate(t ?: "", format = "yyyy-MM-dd'T'HH:mm:ss.SSS")
        if (fromDate == null || toDate == null) return ""
        // toMinutes drops leftover seconds. An end before the start gives a negative value, which
        // falls into the minutes-only branch.
        val diffMinutes = TimeUnit.MILLISECONDS.toMinutes((toDate?.time ?: 0L) - (fromDate?.time ?: 0L))
        if (diffMinutes < 60)
            return String.format("%s ${context.getString(R.string.minues)}", diffMinutes)
        val hour = (diffMinutes / 60).toInt()
        val minuet = diffMinutes - hour * 60
        // Whole hours leave out the zero-minute part.
        if (minuet != 0L)
            return String.format(
                "%s ${context.getString(R.string.hours)} %s ${context.getString(R.string.minues)}",
                hour,
                minuet
            )
        else
            return String.format("%s ${context.getString(R.string.hours)}", hour)
    } catch (e: Exception) {
        // Any failure is logged, and the function falls through to return an empty string.
        MISACommon.handleException(e)
    }
    return ""
}
