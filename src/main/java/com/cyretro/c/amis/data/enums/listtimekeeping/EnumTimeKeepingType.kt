/*
 * Maps each timekeeping request kind to an integer type code, a string resource for its label, a
 * drawable resource for its icon and a subsystem code string.
 */
package com.cyretro.c.amis.data.enums.listtimekeeping

import com.cyretro.c.amis.R

/**
 * Type codes run 1 to 7 in declaration order, so type equals ordinal plus one for every entry.
 */
enum class EnumTimeKeepingType(val type: Int, val content: Int, val icon: Int, val subSystemCode: String) {
    LEAVE_APPLICATION(1, R.string.leaveApplication, R.drawable.ic_calendar_minus_big, "Attendance"),
    LATE_IN_EARLY_OUT(2, R.string.title_register_late_in_early_out, R.drawable.ic_alarm_big, "LateInEarlyOut"),
    REGISTER_OVER_TIME(3, R.string.label_register_work_more_time, R.drawable.ic_clipboard_big, "OverTime"),
    MISSION_ALLOWANCE(4, R.string.recommended_work, R.drawable.ic_briefcase_big, "MissionAllowance"),
    UPDATE_TIME_KEEPER(5, R.string.update_timekeeper, R.drawable.ic_calendar_check_big, "UpdateTimekeeper"),
    CHANGE_SHIFT(6, R.string.recommend_change_shift, R.drawable.ic_exchange_shift_big, "ChangeShift"),
    APPROVAL_TIME_SHEET(
        7,
        R.string.time_keeping_on_app,
         R.drawable.ic_phone_big,
        ""
    )

}
