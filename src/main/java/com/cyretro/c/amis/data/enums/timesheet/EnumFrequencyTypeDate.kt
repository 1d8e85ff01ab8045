package com.cyretro.c.amis.data.enums.timesheet

/**
 * How often an employee was late or early in the period, as the frequency report keys it.
 */
enum class EnumFrequencyTypeDate(val keyID: String) {
    Once("Once"),
    Twice("Twice"),
    ThreeTimes("ThreeTimes"),
    FourTimes("FourTimes"),
    FiveTimes("FiveTimes"),
    SixTimes("SixTimes"),
    MoreSixTimes("MoreSixTimes")
}
