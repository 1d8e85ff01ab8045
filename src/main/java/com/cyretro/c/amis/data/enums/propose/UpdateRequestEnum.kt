/*
 * Maps each request update action to an integer code from 1 to 7.
 */
package com.cyretro.c.amis.data.enums.propose

enum class UpdateRequestEnum(val inputDataType: Int) {
    Approved(1),
    RejectAndBack(2),
    RejectAndFinish(3),
    Finish(4),
    Cancel(5),
    CreateRequest(6),
    Rejected(7),
}
