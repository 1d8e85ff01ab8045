package com.cyretro.c.amis.common

import com.cyretro.c.amis.R

/**
 * Time ranges offered by the report and list filters. code is what the caches and the server
 * keep; title names the range on screen. DateTimeUtil.getTimeFilterByEnum turns one into dates.
 */
enum class TimeFilterEnum(val code: Int, val title: Int) {
    DEFAULT(0, R.string.this_month),
    TODAY(1, R.string.today),
    LAST_DAY(2, R.string.last_day),
    TOMORROW(3, R.string.tomorrow),
    THIS_WEEK(4, R.string.this_week),
    LAST_WEEK(5, R.string.last_week),
    NEXT_WEEK(6, R.string.next_week),
    THIS_MONTH(7, R.string.this_month),
    LAST_MONTH(8, R.string.last_month),
    NEXT_MONTH(9, R.string.next_month),
    THIS_QUARTER(10, R.string.this_quarter),
    LAST_QUARTER(11, R.string.last_quarter),
    THIS_YEAR(12, R.string.this_year),
    LAST_YEAR(13, R.string.last_year),
    NEXT_YEAR(14, R.string.next_year),
    LAST_7_DAYS(15, R.string.last_7_days),
    LAST_30_DAYS(16, R.string.last_30_days),
    QUARTER_1(17, R.string.quarter_1),
    QUARTER_2(18, R.string.quarter_2),
    QUARTER_3(19, R.string.quarter_3),
    QUARTER_4(20, R.string.quarter_4),
    JAN(21, R.string.jan),
    FEB(22, R.string.feb),
    MAR(23, R.string.mar),
    APR(24, R.string.apr),
    MAY(25, R.string.may),
    JUN(26, R.string.jun),
    JUL(27, R.string.jul),
    AUG(28, R.string.aug),
    SEP(29, R.string.sep),
    OCT(30, R.string.oct),
    NOV(31, R.string.nov),
    DEC(32, R.string.dec),
    CUSTOM(33, R.string.custom);

    companion object {
        /** An unknown or null code gives DEFAULT. */
        fun enumOf(code: Int?): TimeFilterEnum = values().firstOrNull { it.code == code } ?: DEFAULT

        /** The period sent to the reports: the month (1-12) or quarter (1-4) number, else the name. */
        fun getStringPeriod(code: Int?): String {
            val filter = enumOf(code)
            return when {
                filter.code in JAN.code..DEC.code -> (filter.code - JAN.code + 1).toString()
                filter.code in QUARTER_1.code..QUARTER_4.code -> (filter.code - QUARTER_1.code + 1).toString()
                else -> filter.name
            }
        }
    }
}
