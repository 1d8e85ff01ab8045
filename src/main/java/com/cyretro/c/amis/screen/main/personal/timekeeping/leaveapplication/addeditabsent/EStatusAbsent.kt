/*
 * Maps absence kinds to the dictionary keys that attendance types are compared against.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.leaveapplication.addeditabsent

enum class EStatusAbsent(val code: Int = 0) {
    UnpaidLeave(8),
    PaidLeave(1)
}
