/*
 * Names the twelve months, each with its month number counted from 1, matching Joda's monthOfYear,
 * and the string resource for its label.
 */
package com.cyretro.c.amis.screen.process.dialog

import com.cyretro.c.amis.R

enum class EMonthYear(val value: Int, val string: Int) {
    JAN(1, R.string.jan),
    FEB(2, R.string.feb),
    MAR(3, R.string.mar),
    APR(4, R.string.apr),
    MAY(5, R.string.may),
    JUN(6, R.string.jun),
    JUL(7, R.string.jul),
    AUG(8, R.string.aug),
    SEP(9, R.string.sep),
    OCT(10, R.string.oct),
    NOV(11, R.string.nov),
    DEC(12, R.string.dec)
}
