/*
 * Codes result actions as BackStep 1, Finish 2 and Finish2 3.
 */
package com.cyretro.c.amis.data.enums.propose

enum class ResultActionTypeEnum(val inputDataType: Int) {
    BackStep(1),
    Finish(2),
    Finish2(3),
}
